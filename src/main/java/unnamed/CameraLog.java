package unnamed;

import android.util.Log;

/**
 * The camera and recording pieces' log.
 */
public final class CameraLog {
    private CameraLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warnWithError(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
