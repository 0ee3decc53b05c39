package unnamed;

/**
 * Playback analytics; TaskDispatcher kind 23 hands its collector the player's new period queue.
 */
public final class PlaybackAnalytics {
    public final EventCollector collector;

    public PlaybackAnalytics(EventCollector collector) {
        this.collector = collector;
    }
}
