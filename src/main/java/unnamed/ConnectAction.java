package unnamed;

/**
 * Small actions on a SyncController, chosen by kind. Kind 2 joins a recording request to the
 * current session, answering the callback at once, or begins a new session when the current one
 * ended before this ran.
 */
public final class ConnectAction implements Runnable {
    public final SyncController controller;
    public final RecordSnapshot snapshot;
    public final Callback callback;
    public final int kind;

    public ConnectAction(SyncController controller, RecordSnapshot snapshot, Callback callback, int kind) {
        this.controller = controller;
        this.snapshot = snapshot;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind != 2) {
            throw new IllegalStateException("ConnectAction kind " + kind);
        }
        if (controller.currentSession == null) {
            controller.begin(snapshot, callback);
        } else {
            callback.call(null);
        }
    }
}
