package unnamed;

import android.content.Context;

/**
 * Keeps the one AudioRouteController of the voice call, built on the first route request, and
 * whether it has been started.
 */
public final class AudioRouteCoordinator {
    public final Context context;
    public AudioRouteController controller;
    public boolean started;

    public AudioRouteCoordinator(Context context) {
        this.context = context;
    }

    public static void attachListener(AudioRouteController controller, AudioRouteListener listener) {
        controller.listener = listener;
    }
}
