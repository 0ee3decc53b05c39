package unnamed;

import com.dranonia.heartpulse.MediaPlaybackService;

/**
 * What the playback side shares: the latest now-playing state, the running media service, and
 * the channel on which playback commands reach the Dart side.
 */
public final class PlaybackStateHolder {
    public static volatile NowPlayingState nowPlaying;
    public static volatile MediaPlaybackService service;
    public static volatile UnitChannel channel;

    private PlaybackStateHolder() {
    }

    /**
     * Sends a playback command (play, pause, toggle, next, previous, seek) with its argument to
     * the Dart side; dropped while no channel is open.
     */
    public static void dispatchCommand(String command, Object argument) {
        UnitChannel target = channel;
        if (target != null) {
            target.invoke(command, argument, null);
        }
    }
}
