package unnamed;

import android.util.Log;

/**
 * Reports a misuse that the caller then ignores, in the error log.
 */
public final class MessageReporter {
    private MessageReporter() {
    }

    public static void report(String message) {
        Log.e("MessageReporter", message);
    }
}
