package unnamed;

/**
 * How many requests a session still waits for; changed under the session's lock, read without it.
 */
public final class PendingCounter {
    public volatile int count;

    public void decrement() {
        count--;
    }
}
