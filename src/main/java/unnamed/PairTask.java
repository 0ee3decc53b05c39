package unnamed;

/**
 * Small tasks chosen by kind; first and second hold that kind's arguments.
 */
public final class PairTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                throw new IllegalStateException("PairTask kind " + kind);
        }
    }
}
