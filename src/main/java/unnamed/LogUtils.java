package unnamed;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * Logs what a step gave back, at verbose level.
     */
    public static void trace(String message) {
        Log.v("HeartPulse", message);
    }

    /**
     * For a branch that no caller can reach.
     */
    public static void unreachable() {
        throw new IllegalStateException("unreachable");
    }
}
