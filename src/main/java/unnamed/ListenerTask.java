package unnamed;

/**
 * Tells a listener something, posted to the listener's thread. Kind 10: a ReleaseListener that
 * its audio track is released.
 */
public final class ListenerTask implements Runnable {
    public final int kind;
    public final Object listener;

    public ListenerTask(int kind, Object listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10:
                ((ReleaseListener) this.listener).onReleased();
                return;
            default:
                throw new AssertionError(this.kind);
        }
    }
}
