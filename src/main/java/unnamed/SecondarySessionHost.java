package unnamed;

/**
 * The secondary camera of a concurrent pair: its capture session, and whether it is active.
 */
public final class SecondarySessionHost {
    public final DynamicRangeSession session;
    public boolean active;

    public SecondarySessionHost(DynamicRangeSession session) {
        this.session = session;
    }
}
