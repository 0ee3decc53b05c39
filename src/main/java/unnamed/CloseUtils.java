package unnamed;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing after a failure, argument and state checks, and the foreground start of a service.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    /**
     * Closes the resource. When cause is set, a failure to close is added to it as suppressed
     * instead of replacing it; with no cause, the failure to close is thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Puts the service in the foreground; the type is passed only from API 29, which takes it.
     */
    public static void startForegroundSafely(Service service, int id, Notification notification, int type) {
        if (Build.VERSION.SDK_INT >= 29) {
            service.startForeground(id, notification, type);
        } else {
            service.startForeground(id, notification);
        }
    }

    /**
     * A future that the job completes through the completer it is handed at once. What the job
     * returns names the future; a job that throws fails it.
     */
    public static CompleterFuture futureOf(FutureJob job) {
        FutureCompleter completer = new FutureCompleter();
        completer.cancellation = new SettableSignal();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        completer.tag = job.getClass();
        try {
            Object tag = job.attach(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            future.failWith(e);
        }
        return future;
    }
}
