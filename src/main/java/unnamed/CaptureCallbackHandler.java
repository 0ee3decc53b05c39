/*
 * Settles queued per-request futures when the camera reports that a capture finished or failed.
 * Each callback reads the request-id tag from the request. Then, under the session lock, it walks
 * the session's pending queue from the front. It settles and removes each entry whose id is not
 * larger than the reported one, and decrements the shared pending counter once per removal. A zero
 * counter ends both callbacks before any lock is taken.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class CaptureCallbackHandler implements CaptureListener {

    /**
     * Supplies the lock, the pending queue and the counter that both callbacks change.
     */
    public final RequestSession session;

    public CaptureCallbackHandler(RequestSession session) {
        this.session = session;
    }

    @Override
    public final void onCaptureCompleted(CaptureRequestData request, long frameNumber, CaptureResultData result) {
        // Quick exit when nothing is pending; the counter is read outside the lock.
        if (this.session.pendingCounter.count == 0) {
            return;
        }

        Integer requestId = (Integer) request.getTag(CaptureTags.REQUEST_ID);
        // A request without the id tag is ignored and leaves the queue untouched.
        if (requestId != null) {
            RequestSession session = this.session;
            synchronized (session.lock) {
                RequestQueue queue = session.pendingRequests;

                // Completes every pending request up to and including this one.
                while (!queue.isEmpty()) {
                    // Stops at the first larger id, so with pending ids 3, 4 and 7 and a result
                    // for 5, ids 3 and 4 are completed and 7 stays queued.
                    if (((PendingRequest) queue.first()).requestId > requestId) {
                        break;
                    }
                    ((PendingRequest) queue.first()).completer.set(UnitHolder.INSTANCE);
                    if (queue.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    queue.remove(0);
                    this.session.pendingCounter.decrement();
                }
            }
        }
    }

    @Override
    public final void onCaptureFailed(CaptureRequestData request, long frameNumber, CaptureFailureData failure) {
        if (this.session.pendingCounter.count == 0) {
            return;
        }

        Integer requestId = (Integer) request.getTag(CaptureTags.REQUEST_ID);
        if (requestId != null) {
            RequestSession session = this.session;
            synchronized (session.lock) {
                RequestQueue queue = session.pendingRequests;
                String message = "Failed in framework level".concat(" with CaptureFailure.reason = " + failure.getReason());
                // One Throwable carrying the failure reason is shared by every request failed in
                // this pass.
                Throwable exception = new Throwable(message);

                // Fails every pending request up to and including this one.
                while (!queue.isEmpty()) {
                    // Same cutoff as on completion: with pending ids 2 and 9 and a failure for 2,
                    // only id 2 is failed.
                    if (((PendingRequest) queue.first()).requestId > requestId) {
                        break;
                    }
                    ((PendingRequest) queue.first()).completer.setException(exception);
                    if (queue.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    queue.remove(0);
                    this.session.pendingCounter.decrement();
                }
            }
        }
    }
}
