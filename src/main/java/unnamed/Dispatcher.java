package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands blocks of work to a thread. dispatch sends one to the main thread, where it runs after
 * what is already queued there.
 */
public class Dispatcher {
    public static void dispatch(Runnable block) {
        new Handler(Looper.getMainLooper()).post(block);
    }
}
