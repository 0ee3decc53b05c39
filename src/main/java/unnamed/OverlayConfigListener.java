package unnamed;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Refits the overlay window to the screen after a configuration change (rotation, display size).
 */
public final class OverlayConfigListener implements ComponentCallbacks {
    public final Context context;

    public OverlayConfigListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        OverlayController.updateLayout();
    }

    @Override
    public final void onLowMemory() {
    }
}
