package unnamed;

/**
 * An event's time paired with the publish time of the manifest it came with.
 */
public final class TimedEntry {
    public final long eventTime;
    public final long publishTime;

    public TimedEntry(long eventTime, long publishTime) {
        this.eventTime = eventTime;
        this.publishTime = publishTime;
    }
}
