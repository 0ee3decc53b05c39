package unnamed;

import android.util.Log;

/**
 * Tells whether debug output is switched on for a log tag.
 */
public final class LogGate {
    private LogGate() {
    }

    public static boolean isDebugEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
