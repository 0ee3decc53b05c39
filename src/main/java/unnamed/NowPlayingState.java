package unnamed;

import java.util.List;

/**
 * What the Dart side last said is playing (updateNowPlaying). coverPath is the artwork file,
 * trackId the track key, subtitle the current lyric line, gradientColors the cover palette
 * (ARGB numbers) and timerActive whether the sleep timer runs.
 */
public final class NowPlayingState {
    public final String title;
    public final String artist;
    public final String album;
    public final long durationMs;
    public final long positionMs;
    public final boolean isPlaying;
    public final String coverPath;
    public final String trackId;
    public final String subtitle;
    public final List gradientColors;
    public final boolean timerActive;

    public NowPlayingState(String title, String artist, String album, long durationMs, long positionMs,
            boolean isPlaying, String coverPath, String trackId, String subtitle, List gradientColors,
            boolean timerActive) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.durationMs = durationMs;
        this.positionMs = positionMs;
        this.isPlaying = isPlaying;
        this.coverPath = coverPath;
        this.trackId = trackId;
        this.subtitle = subtitle;
        this.gradientColors = gradientColors;
        this.timerActive = timerActive;
    }
}
