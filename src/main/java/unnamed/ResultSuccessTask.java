package unnamed;

/**
 * Answers a call with success, chosen by kind. Kind 3: a done audio-module request (null).
 */
public final class ResultSuccessTask implements Runnable {
    public final MethodResultWrapper result;
    public final int kind;

    public ResultSuccessTask(MethodResultWrapper result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                result.success(null);
                return;
            default:
                throw new IllegalStateException("ResultSuccessTask kind " + kind);
        }
    }
}
