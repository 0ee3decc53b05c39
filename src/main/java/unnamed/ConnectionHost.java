package unnamed;

/**
 * Owns the ConnectionManager that state reports for its channels go to.
 */
public final class ConnectionHost {
    public final ConnectionManager manager;

    public ConnectionHost(ConnectionManager manager) {
        this.manager = manager;
    }
}
