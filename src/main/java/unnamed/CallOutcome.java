package unnamed;

/**
 * The outcome of a call made across a channel: failed, and the error that failed it (a failed
 * outcome is expected to carry one).
 */
public final class CallOutcome {
    public final boolean failed;
    public final Throwable error;

    public CallOutcome(boolean failed, Throwable error) {
        this.failed = failed;
        this.error = error;
    }
}
