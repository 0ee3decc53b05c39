package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

/**
 * PlaybackState extras, which the framework takes from API 22.
 */
public final class PlaybackStateExtrasApi {
    private PlaybackStateExtrasApi() {
    }

    public static void setExtras(PlaybackState.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
