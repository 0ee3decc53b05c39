package unnamed;

import android.util.Log;

/**
 * Reports a failed callback to the log, under the label of the callback that failed.
 */
public final class ErrorReporter {
    public static final String TAG = "ErrorReporter";

    public static void report(String label, Throwable error) {
        Log.e(TAG, label + " failed: " + error, error);
    }
}
