/*
 * A clock whose values never move: the period is -1, and the delay and epoch are zero. The start
 * time is handed to ClockBase.
 */
package unnamed;

public final class FixedClock extends ClockBase implements ClockSource {
    @Override
    public final int getMinimum() {
        return -2147483647;
    }

    @Override
    public final long getPeriod() {
        return -1L;
    }

    @Override
    public final long getDelay(long time) {
        return 0L;
    }

    @Override
    public final long getEpoch() {
        return 0L;
    }

    public FixedClock(long time) {
        super(time);
    }
}
