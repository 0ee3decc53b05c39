package unnamed;

import android.media.session.MediaSession;

/**
 * The media style of a notification: the session it controls and the actions shown when it is
 * collapsed.
 */
public final class MediaStyle {
    public MediaSession.Token mediaSessionToken;
    public int[] actionsInCompactView;
}
