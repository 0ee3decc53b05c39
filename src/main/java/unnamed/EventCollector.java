package unnamed;

/**
 * Collects playback events for analytics: the player they come from and its period queue.
 */
public final class EventCollector {
    public final PeriodQueueTracker queueTracker = new PeriodQueueTracker();
    public PlayerState player;
}
