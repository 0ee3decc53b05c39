package unnamed;

/**
 * The primary camera of a concurrent pair: its capture session, and whether it is active.
 */
public final class PrimarySessionHost {
    public final DynamicRangeSession session;
    public boolean active;

    public PrimarySessionHost(DynamicRangeSession session) {
        this.session = session;
    }
}
