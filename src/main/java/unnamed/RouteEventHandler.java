package unnamed;

import android.media.AudioManager;
import android.util.Log;

/**
 * Audio events of a call, chosen by kind. Kind 6 logs changes of audio focus.
 */
public final class RouteEventHandler implements AudioManager.OnAudioFocusChangeListener {
    public final int kind;

    public RouteEventHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (kind != 6) {
            throw new IllegalStateException("RouteEventHandler kind " + kind);
        }
        Log.d("AudioRoute", "audio focus changed: " + focusChange);
    }
}
