package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future that whoever holds it completes with set, setException or cancel; the first of these
 * wins and later ones return false. Listeners run once it completes, in the order they were added.
 */
public class SettableSignal implements PendingFuture {
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private final ArrayList<Executor> executors = new ArrayList<>();
    private boolean done;
    private boolean cancelled;
    private Object value;
    private Throwable error;

    public boolean set(Object value) {
        return complete(value, null, false);
    }

    public boolean setException(Throwable error) {
        return complete(null, error, false);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(null, null, true);
    }

    private boolean complete(Object value, Throwable error, boolean cancelled) {
        synchronized (this) {
            if (done) {
                return false;
            }
            this.value = value;
            this.error = error;
            this.cancelled = cancelled;
            done = true;
            notifyAll();
        }
        // Once done is set no listener is added to the lists any more, so they are read unlocked.
        for (int i = 0; i < listeners.size(); i++) {
            dispatch(listeners.get(i), executors.get(i));
        }
        listeners.clear();
        executors.clear();
        return true;
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                listeners.add(listener);
                executors.add(executor);
                return;
            }
        }
        dispatch(listener, executor);
    }

    // An executor that refuses the listener drops it, so one refusal does not stop the others.
    private static void dispatch(Runnable listener, Executor executor) {
        try {
            executor.execute(listener);
        } catch (RejectedExecutionException e) {
            Log.e("SettableSignal", "Listener rejected by " + executor, e);
        }
    }

    @Override
    public final synchronized boolean isDone() {
        return done;
    }

    @Override
    public final synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return result();
    }

    @Override
    public final synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    private Object result() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }
}
