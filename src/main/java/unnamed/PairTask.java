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
            case 14:
                // A new observer of an ObserverRegistry hears its current value, or its error.
                ObservedValue current = (ObservedValue) second;
                if (current.error != null) {
                    ((StateObserver) first).onError(current.error);
                } else {
                    ((StateObserver) first).onNewData(current.value);
                }
                return;
            case 27:
                // The imported files, a list of {path, name}, answer pickFiles.
                ((MethodResultWrapper) first).success(second);
                return;
            default:
                throw new IllegalStateException("PairTask kind " + kind);
        }
    }
}
