package unnamed;

/**
 * A capture request waiting for its result, and the completer of its future.
 */
public final class PendingRequest {
    public final int requestId;
    public final FutureCompleter completer;

    public PendingRequest(int requestId, FutureCompleter completer) {
        this.requestId = requestId;
        this.completer = completer;
    }
}
