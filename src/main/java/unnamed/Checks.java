/*
 * Throws IllegalStateException carrying the given message whenever the checked expression is
 * false.
 */
package unnamed;

/**
 * Precondition checks with a message.
 */
public final class Checks {
    private Checks() {
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
