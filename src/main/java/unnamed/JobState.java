package unnamed;

/**
 * Where a job stands.
 */
public enum JobState {
    ENQUEUED,
    RUNNING,
    FINISHED
}
