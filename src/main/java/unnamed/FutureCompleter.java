package unnamed;

/**
 * The producer's side of a CompleterFuture: sets its value or its error. tag names the future in
 * logs; cancellation is set when the future is cancelled. As a FutureCallback it passes another
 * future's outcome on to its own.
 */
public final class FutureCompleter implements FutureCallback {
    public Object tag;
    public CompleterFuture future;
    public SettableSignal cancellation;

    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable error) {
        return future.setException(error);
    }

    @Override
    public void onSuccess(Object result) {
        set(result);
    }

    @Override
    public void onFailure(Throwable error) {
        setException(error);
    }
}
