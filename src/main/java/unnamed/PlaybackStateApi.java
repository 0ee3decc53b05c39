/*
 * Wraps each framework PlaybackState.Builder and PlaybackState.CustomAction.Builder call in a
 * static method that only forwards its arguments. A caller creates a builder and sets state,
 * buffered position, actions, error message and active queue item. It adds custom actions made
 * with createCustomActionBuilder, setCustomActionExtras and buildCustomAction, then ends with
 * build.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

/**
 * Builds the framework PlaybackState and its custom actions.
 */
public final class PlaybackStateApi {
    private PlaybackStateApi() {
    }

    public static PlaybackState.Builder createBuilder() {
        return new PlaybackState.Builder();
    }

    /**
     * updateTime is the elapsedRealtime at which position held, and readers extrapolate from it:
     * position 10000 at speed 1.0 reads as 12000 two seconds later.
     */
    public static void setState(PlaybackState.Builder builder, int state, long position, float speed, long updateTime) {
        builder.setState(state, position, speed, updateTime);
    }

    public static void setBufferedPosition(PlaybackState.Builder builder, long position) {
        builder.setBufferedPosition(position);
    }

    /**
     * actions is a bitmask of PlaybackState ACTION_ flags.
     */
    public static void setActions(PlaybackState.Builder builder, long actions) {
        builder.setActions(actions);
    }

    public static void setErrorMessage(PlaybackState.Builder builder, CharSequence message) {
        builder.setErrorMessage(message);
    }

    public static PlaybackState.CustomAction.Builder createCustomActionBuilder(String action, CharSequence name, int icon) {
        return new PlaybackState.CustomAction.Builder(action, name, icon);
    }

    public static void setCustomActionExtras(PlaybackState.CustomAction.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static PlaybackState.CustomAction buildCustomAction(PlaybackState.CustomAction.Builder builder) {
        return builder.build();
    }

    public static void addCustomAction(PlaybackState.Builder builder, PlaybackState.CustomAction action) {
        builder.addCustomAction(action);
    }

    public static void setActiveQueueItemId(PlaybackState.Builder builder, long id) {
        builder.setActiveQueueItemId(id);
    }

    public static PlaybackState build(PlaybackState.Builder builder) {
        return builder.build();
    }
}
