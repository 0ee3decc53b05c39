package unnamed;

import android.content.Context;
import android.media.session.MediaSession;

import java.util.ArrayList;

/**
 * The app's media session: impl wraps the framework MediaSession; activeListeners would hear
 * the session going active or inactive (none are registered).
 */
public final class MediaSessionHolder {
    public final SessionImpl impl;
    public final ArrayList activeListeners = new ArrayList();

    public MediaSessionHolder(Context context) {
        this.impl = new SessionImpl(new MediaSession(context, "HeartPulse"));
    }
}
