package unnamed;

/**
 * A background job: its id, and which run of that id this is (generation).
 */
public final class TrackedJob {
    public final String id;
    public final int generation;

    public TrackedJob(String id, int generation) {
        this.id = id;
        this.generation = generation;
    }
}
