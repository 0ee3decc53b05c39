package unnamed;

/**
 * The capture requests of a session still waiting for a result. The queue and the counter change
 * together under lock.
 */
public final class RequestSession {
    public final Object lock = new Object();
    public final RequestQueue pendingRequests = new RequestQueue();
    public final PendingCounter pendingCounter = new PendingCounter();
}
