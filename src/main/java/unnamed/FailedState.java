package unnamed;

/**
 * The connection failed with error.
 */
public final class FailedState extends ConnectionState {
    public final Throwable error;

    public FailedState(Throwable error) {
        this.error = error;
    }
}
