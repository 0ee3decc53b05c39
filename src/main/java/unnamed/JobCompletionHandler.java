package unnamed;

/**
 * Runs when a job completes. Kind 1: the select waiting on the job's join is selected with Unit.
 */
public final class JobCompletionHandler {
    public final CoroutineJob job;
    public final SelectRegistration select;
    public final int kind;

    public JobCompletionHandler(CoroutineJob job, SelectRegistration select, int kind) {
        this.job = job;
        this.select = select;
        this.kind = kind;
    }

    /** cause is the job's failure, or null when it completed normally. */
    public final void invoke(Throwable cause) {
        switch (this.kind) {
            case 1:
                // Joining answers Unit however the job ended.
                this.select.result = UnitHolder.INSTANCE;
                return;
            default:
                throw new AssertionError(this.kind);
        }
    }
}
