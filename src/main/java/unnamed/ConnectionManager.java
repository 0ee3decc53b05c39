package unnamed;

/**
 * Makes one connection at a time: pending is the one under way; lastFailure is the latest error a
 * connection ended with.
 */
public final class ConnectionManager {
    public PendingConnection pending;
    public Throwable lastFailure;

    /**
     * Ends a connection attempt: its callback gets the channel on success, otherwise the error;
     * then runs. defaults is a Kotlin default-argument mask: bit 1 gives success its default
     * (false), bit 2 gives error its default (null).
     */
    public static void finish(ConnectionManager manager, PendingConnection connection, boolean success, Throwable error, Runnable then, int defaults) {
        if ((defaults & 2) != 0) {
            success = false;
        }
        if ((defaults & 4) != 0) {
            error = null;
        }
        connection.callback.handle(success ? connection.channel : error);
        if (then != null) {
            then.run();
        }
    }
}
