package unnamed;

import android.os.Looper;

/**
 * Which thread the caller is on.
 */
public final class ThreadChecks {
    private ThreadChecks() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
