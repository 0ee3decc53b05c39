package unnamed;

import java.util.concurrent.Executor;

/**
 * Callbacks on futures, and a view of a future that cannot cancel it.
 */
public final class FutureUtils {
    private FutureUtils() {
    }

    /**
     * Tells the callback, on the executor, how the future ended.
     */
    public static void addCallback(PendingFuture future, FutureCallback callback, Executor executor) {
        future.addListener(new FutureCallbackTask(future, callback), executor);
    }

    /**
     * A future that ends as the input does; cancelling it leaves the input running.
     */
    public static PendingFuture nonCancellable(PendingFuture input) {
        FutureCompleter completer = new FutureCompleter();
        CompleterFuture output = new CompleterFuture(completer);
        completer.future = output;
        completer.tag = input;
        addCallback(input, completer, DirectExecutor.INSTANCE);
        return output;
    }
}
