package unnamed;

/**
 * Keys jobs by id and generation, so listeners of an earlier run of a job don't get a later
 * run's news.
 */
public final class JobKeys {
    public static String keyOf(TrackedJob job) {
        return job.id + "#" + job.generation;
    }
}
