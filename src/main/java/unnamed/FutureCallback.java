package unnamed;

/**
 * Hears how a PendingFuture ended (FutureUtils.addCallback).
 */
public interface FutureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
