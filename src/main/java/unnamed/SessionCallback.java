package unnamed;

/**
 * Small callbacks chosen by kind. Kind 0 is the media session's callback: play, pause, next,
 * previous and seek from media buttons and controllers reach the Dart side as playback commands.
 */
public final class SessionCallback extends android.media.session.MediaSession.Callback implements FutureCallback {
    public final int kind;
    public final Object target;

    public SessionCallback(int kind) {
        this(kind, null);
    }

    public SessionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPlay() {
        mediaCommand("play", null);
    }

    @Override
    public final void onPause() {
        mediaCommand("pause", null);
    }

    @Override
    public final void onSkipToNext() {
        mediaCommand("next", null);
    }

    @Override
    public final void onSkipToPrevious() {
        mediaCommand("previous", null);
    }

    /**
     * The position goes to the Dart side in milliseconds.
     */
    @Override
    public final void onSeekTo(long positionMs) {
        mediaCommand("seek", positionMs);
    }

    private void mediaCommand(String command, Object argument) {
        if (kind != 0) {
            throw new IllegalStateException("SessionCallback kind " + kind + " is no media session callback");
        }
        PlaybackStateHolder.dispatchCommand(command, argument);
    }

    /**
     * Kind 10 (target: EncoderSession): configuring the session made its encoder; it is ready.
     */
    @Override
    public final void onSuccess(Object result) {
        if (kind != 10) {
            throw new IllegalStateException("SessionCallback kind " + kind + " is no future callback");
        }
        EncoderSession session = (EncoderSession) target;
        session.encoder = (CodecEncoder) result;
        session.state = 1;
    }

    /**
     * Kind 10: configuring failed; with no encoder to release, the session is released at once.
     */
    @Override
    public final void onFailure(Throwable error) {
        if (kind != 10) {
            throw new IllegalStateException("SessionCallback kind " + kind + " is no future callback");
        }
        EncoderSession session = (EncoderSession) target;
        session.state = 4;
        session.readyToReleaseCompleter.set(null);
        session.releasedCompleter.set(null);
    }
}
