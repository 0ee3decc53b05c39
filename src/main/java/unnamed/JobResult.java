package unnamed;

/**
 * What a finished job gave: whether it succeeded and its output.
 */
public final class JobResult {
    public final boolean success;
    public final Object output;

    public JobResult(boolean success, Object output) {
        this.success = success;
        this.output = output;
    }
}
