package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the activity's screen on, or lets it sleep again; run on the UI thread.
 */
public final class ScreenOnRunnable implements Runnable {
    public final boolean keepOn;
    public final Activity activity;

    public ScreenOnRunnable(boolean keepOn, Activity activity) {
        this.keepOn = keepOn;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
