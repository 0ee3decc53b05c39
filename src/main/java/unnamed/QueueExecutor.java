/*
 * Serialises tasks onto a delegate executor. execute appends to the deque and, unless a drain is
 * under way, submits this object to the delegate; run then polls and runs tasks until the deque
 * empties. The draining flag is read and written only under the deque's lock, which keeps at most
 * one drain submitted, so tasks never overlap and run in arrival order.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs its tasks one at a time, in the order they came, on a delegate executor.
 */
public final class QueueExecutor implements Executor, Runnable {
    public final Executor delegate;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean draining;

    public QueueExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            // A drain already under way picks the task up.
            if (draining) {
                return;
            }
            draining = true;
        }
        try {
            delegate.execute(this);
        } catch (RejectedExecutionException e) {
            synchronized (queue) {
                // Undoes the enqueue and clears the flag so that a later execute submits a drain
                // again.
                queue.remove(task);
                draining = false;
            }
            throw e;
        }
    }

    @Override
    public void run() {
        while (true) {
            Runnable next;
            synchronized (queue) {
                next = queue.poll();
                if (next == null) {
                    draining = false;
                    return;
                }
            }
            try {
                next.run();
            } catch (RuntimeException e) {
                Log.e("QueueExecutor", "Task failed", e);
            }
        }
    }
}
