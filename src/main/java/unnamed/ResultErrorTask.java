package unnamed;

/**
 * Answers a call with an error, chosen by kind. Kind 0: stopping the audio recording failed.
 */
public final class ResultErrorTask implements Runnable {
    public final MethodResultWrapper result;
    public final Throwable error;
    public final int kind;

    public ResultErrorTask(MethodResultWrapper result, Throwable error, int kind) {
        this.result = result;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                result.error("stopRecordingFailed", error.getMessage(), null);
                return;
            default:
                throw new IllegalStateException("ResultErrorTask kind " + kind);
        }
    }
}
