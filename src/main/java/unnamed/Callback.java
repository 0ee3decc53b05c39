package unnamed;

/**
 * Small callbacks chosen by kind. Kind 0 is the voice session's controller: dispatch sends a
 * notification action (mute, hangup) to the Dart side on the channel held in first.
 */
public final class Callback {
    public final int kind;
    public final Object first;
    public final Object second;

    public Callback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void dispatch(String action) {
        ((UnitChannel) first).invoke(action, null, null);
    }

    /**
     * Kind 12 answers a recording request (first, a ResultCallback) once its session started or
     * failed: error null gives the snapshot the handler's (second) current session is at.
     */
    public final void call(Object error) {
        switch (kind) {
            case 12: {
                ResultCallback resultCallback = (ResultCallback) first;
                if (error != null) {
                    RecordingHandler.fail(resultCallback, (Exception) error);
                    return;
                }
                RecordingSession session = ((RecordingHandler) second).syncController.currentSession;
                resultCallback.onSuccess(session != null ? session.last : null);
                return;
            }
            default:
                throw new IllegalStateException("Callback kind " + kind + " takes no call");
        }
    }
}
