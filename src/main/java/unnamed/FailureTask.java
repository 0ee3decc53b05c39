package unnamed;

import android.util.Log;

/**
 * Small tasks run after a failure, chosen by kind. Kind 8 records a failed connection (second) as
 * the ConnectionManager's (first) last failure and logs it.
 */
public final class FailureTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public FailureTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8:
                ((ConnectionManager) first).lastFailure = (Throwable) second;
                Log.w("ConnectionManager", "connection failed", (Throwable) second);
                return;
            default:
                throw new IllegalStateException("FailureTask kind " + kind);
        }
    }
}
