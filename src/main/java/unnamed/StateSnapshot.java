package unnamed;

/**
 * Session state; mode is its operating mode (0 and 1 are the standard ones).
 */
public final class StateSnapshot {
    public final int mode;

    public StateSnapshot(int mode) {
        this.mode = mode;
    }
}
