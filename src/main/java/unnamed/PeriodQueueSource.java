package unnamed;

/**
 * Where the player's period queue is kept; snapshot answers the queue as it is now.
 */
public interface PeriodQueueSource {
    PeriodList snapshot();
}
