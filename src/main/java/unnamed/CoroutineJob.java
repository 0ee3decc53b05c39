package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A job whose state changes only by compare-and-set: an IncompleteState (new, then active) until
 * it completes.
 */
public class CoroutineJob {
    public static final AtomicReferenceFieldUpdater STATE = AtomicReferenceFieldUpdater.newUpdater(CoroutineJob.class, Object.class, "state");

    public volatile Object state;

    /** A lazy job starts new; any other starts active. */
    public CoroutineJob(boolean active) {
        this.state = new IncompleteState(active, EmptyList.INSTANCE);
    }

    /**
     * Starts the job if the given state is new: answers 1 when this call started it, 0 when there
     * was nothing to start, and -1 when the state changed meanwhile and the caller must read it again.
     */
    public final int tryStart(Object state) {
        if (!(state instanceof IncompleteState) || ((IncompleteState) state).active) {
            return 0;
        }
        IncompleteState started = new IncompleteState(true, ((IncompleteState) state).handlers);
        return STATE.compareAndSet(this, state, started) ? 1 : -1;
    }
}
