package unnamed;

/**
 * The playback state last given to the media session: whether it played, its position and speed,
 * and when (elapsedRealtime) that position held, so later positions can be extrapolated.
 */
public final class PlaybackSnapshot {
    public final boolean playing;
    public final long positionMs;
    public final float speed;
    public final long updatedAt;

    public PlaybackSnapshot(boolean playing, long positionMs, float speed, long updatedAt) {
        this.playing = playing;
        this.positionMs = positionMs;
        this.speed = speed;
        this.updatedAt = updatedAt;
    }
}
