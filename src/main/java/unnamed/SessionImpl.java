package unnamed;

import android.media.session.MediaSession;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The framework MediaSession with what the app keeps beside it: its token (for the media
 * notification), the listeners told of each playback state (guarded by lock), the last metadata
 * and playback state, and extraSession, the reference handed to controllers, cleared on release.
 */
public final class SessionImpl {
    public final MediaSession session;
    public final MediaSession.Token sessionToken;
    public final RemoteCallbackList<PlaybackStateListener> callbacks = new RemoteCallbackList<>();
    public final Object lock = new Object();
    public final ExtraSession extraSession;
    public MediaMetadataCompat metadata;
    public PlaybackStateCompat playbackState;

    public SessionImpl(MediaSession session) {
        this.session = session;
        this.sessionToken = session.getSessionToken();
        this.extraSession = new ExtraSession(this);
    }

    /**
     * Media buttons and controllers' transport controls reach callback on handler's thread.
     */
    public final void setCallback(SessionCallback callback, Handler handler) {
        session.setCallback(callback, handler);
    }

    /**
     * What controllers reach the session through; it lets go of the session once released.
     */
    public static final class ExtraSession {
        public final AtomicReference<SessionImpl> sessionImplRef;

        public ExtraSession(SessionImpl impl) {
            this.sessionImplRef = new AtomicReference<>(impl);
        }
    }
}
