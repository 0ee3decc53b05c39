package unnamed;

/**
 * A clock's timing: its epoch, its period (-1 when it does not repeat), the delay before a given
 * time, and the smallest value it reports. A camera's info names the clock its timestamps use.
 */
public interface ClockSource {
    int getMinimum();

    long getPeriod();

    long getDelay(long time);

    long getEpoch();
}
