package unnamed;

/**
 * An encoder failure: what failed, and why.
 */
public final class EncodeError extends Exception {
    public EncodeError(String message, Throwable cause) {
        super(message, cause);
    }
}
