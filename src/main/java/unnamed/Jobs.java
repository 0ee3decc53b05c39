package unnamed;

import java.util.ArrayList;

/**
 * Registration of completion handlers on jobs.
 */
public final class Jobs {
    private Jobs() {
    }

    /**
     * Adds the handler to the job's incomplete state and answers it as the registration's handle.
     * When the job has already completed, the handler runs now if invokeImmediately is set (with
     * the job's failure, if it failed).
     */
    public static JobCompletionHandler onCompletion(CoroutineJob job, boolean invokeImmediately, JobCompletionHandler handler) {
        while (true) {
            Object state = CoroutineJob.STATE.get(job);
            if (!(state instanceof IncompleteState)) {
                if (invokeImmediately) {
                    handler.invoke(state instanceof Failure ? ((Failure) state).exception : null);
                }
                return handler;
            }
            IncompleteState incomplete = (IncompleteState) state;
            ArrayList handlers = new ArrayList(incomplete.handlers);
            handlers.add(handler);
            // Another thread may have changed the state meanwhile; then read it again.
            if (CoroutineJob.STATE.compareAndSet(job, state, new IncompleteState(incomplete.active, handlers))) {
                return handler;
            }
        }
    }
}
