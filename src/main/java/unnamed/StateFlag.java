package unnamed;

/**
 * Says whether a piece of state is in use.
 */
public final class StateFlag {
    private final boolean active;

    public StateFlag(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
