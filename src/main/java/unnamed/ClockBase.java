package unnamed;

/**
 * A clock that reads a time given when it is built.
 */
public abstract class ClockBase {
    public final long time;

    public ClockBase(long time) {
        this.time = time;
    }
}
