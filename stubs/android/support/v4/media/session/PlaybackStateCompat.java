// Stand-in for androidx.media's android.support.v4.media.session.PlaybackStateCompat: the state's values and its cached framework copy, under the member names MediaPlaybackService reads.
package android.support.v4.media.session;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A playback state: t state, u position, v buffered position, w speed, x actions, z error message,
 * A update time, B custom actions, C active queue item, D extras; E caches the framework
 * PlaybackState built from them. The error code is taken but not kept: nothing reads it.
 */
public final class PlaybackStateCompat {
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;
    public static final long ACTION_PAUSE = PlaybackState.ACTION_PAUSE;
    public static final long ACTION_PLAY = PlaybackState.ACTION_PLAY;
    public static final long ACTION_SKIP_TO_PREVIOUS = PlaybackState.ACTION_SKIP_TO_PREVIOUS;
    public static final long ACTION_SKIP_TO_NEXT = PlaybackState.ACTION_SKIP_TO_NEXT;
    public static final long ACTION_SEEK_TO = PlaybackState.ACTION_SEEK_TO;
    public static final long ACTION_PLAY_PAUSE = PlaybackState.ACTION_PLAY_PAUSE;

    public final int t;
    public final long u;
    public final long v;
    public final float w;
    public final long x;
    public final CharSequence z;
    public final long A;
    public final ArrayList B;
    public final long C;
    public final Bundle D;
    public PlaybackState E;

    public PlaybackStateCompat(int state, long position, long bufferedPosition, float speed, long actions,
            int errorCode, CharSequence errorMessage, long updateTime, ArrayList customActions,
            long activeItemId, Bundle extras) {
        this.t = state;
        this.u = position;
        this.v = bufferedPosition;
        this.w = speed;
        this.x = actions;
        this.z = errorMessage;
        this.A = updateTime;
        this.B = new ArrayList(customActions);
        this.C = activeItemId;
        this.D = extras;
    }

    /**
     * A custom action: t its action string, u its name, v its icon resource, w its extras.
     */
    public static final class CustomAction {
        public final String t;
        public final CharSequence u;
        public final int v;
        public final Bundle w;

        public CustomAction(String action, CharSequence name, int icon, Bundle extras) {
            this.t = action;
            this.u = name;
            this.v = icon;
            this.w = extras;
        }
    }
}
