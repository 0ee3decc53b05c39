/*
 * Runs as a listener on a PendingFuture, reads its outcome with get and reports it to a
 * FutureCallback through one of onSuccess or onFailure.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * The listener FutureUtils.addCallback adds: reads the done future and tells the callback.
 */
public final class FutureCallbackTask implements Runnable {
    public final PendingFuture future;
    public final FutureCallback callback;

    public FutureCallbackTask(PendingFuture future, FutureCallback callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object result;
        try {
            result = future.get();
        } catch (ExecutionException e) {
            // The cause is passed on rather than the ExecutionException wrapper, so the callback
            // sees the job's own error.
            callback.onFailure(e.getCause());
            return;
        } catch (CancellationException | InterruptedException e) {
            callback.onFailure(e);
            return;
        }
        // onSuccess sits outside the try, so an exception it throws is not turned into an
        // onFailure call.
        callback.onSuccess(result);
    }
}
