package unnamed;

/**
 * A period of a timeline, filled in by the lookups that use it (one object reused for them).
 */
public final class TimelinePeriod {
    public Object uid;
}
