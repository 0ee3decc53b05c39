package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Pauses playback when the audio output goes away, as when headphones are unplugged.
 */
public final class HostReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            PlaybackStateHolder.dispatchCommand("pause", null);
        }
    }
}
