package unnamed;

import android.content.Context;

/**
 * The default uncaught-exception handler while the app runs: writes the crash to hp_crash.jsonl
 * (CrashRecords.recordCrash), then hands it to the handler that was installed before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous;
    public final Context context;

    public CrashHandler(Thread.UncaughtExceptionHandler previous, Context context) {
        this.previous = previous;
        this.context = context;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        try {
            CrashRecords.recordCrash(context, thread, error);
        } catch (Throwable ignored) {
            // A failed write must not keep the crash from the previous handler.
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
