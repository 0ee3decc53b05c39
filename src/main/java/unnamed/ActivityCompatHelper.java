package unnamed;

import android.app.Activity;

public final class ActivityCompatHelper {
    private ActivityCompatHelper() {
    }

    /**
     * Asks the user for the permissions; the answer comes to onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
