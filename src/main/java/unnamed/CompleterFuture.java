/*
 * Futures made by CloseUtils.futureOf are of this type; the completer carries the tag shown by
 * toString and the signal set on cancel.
 */
package unnamed;

/**
 * The future a FutureCompleter completes. Cancelling it tells the producer through the
 * completer's cancellation signal.
 */
public final class CompleterFuture extends SettableSignal {
    public final FutureCompleter completer;

    public CompleterFuture(FutureCompleter completer) {
        this.completer = completer;
    }

    public boolean failWith(Throwable error) {
        return setException(error);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Only a cancel that changed the state signals the producer; an already finished future
        // returns false and leaves the signal alone.
        if (!super.cancel(mayInterruptIfRunning)) {
            return false;
        }
        SettableSignal cancellation = completer.cancellation;
        if (cancellation != null) {
            cancellation.set(null);
        }
        return true;
    }

    @Override
    public String toString() {
        return "CompleterFuture[" + completer.tag + "]";
    }
}
