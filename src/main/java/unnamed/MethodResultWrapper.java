/*
 * Each call posts a lambda holding its arguments to a main-looper Handler. The wrapped sink
 * therefore runs later, after the calling method has returned, and answers run in the order they
 * were posted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands each answer to the wrapped sink on the main thread, whichever thread gives it.
 */
public final class MethodResultWrapper implements MethodResultSink {
    public final MethodResultSink result;
    /**
     * Built from the main looper explicitly, so it posts correctly even from threads that have no
     * looper of their own.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MethodResultWrapper(MethodResultSink result) {
        this.result = result;
    }

    @Override
    public final void success(Object value) {
        handler.post(() -> result.success(value));
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        handler.post(() -> result.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public final void notImplemented() {
        handler.post(result::notImplemented);
    }
}
