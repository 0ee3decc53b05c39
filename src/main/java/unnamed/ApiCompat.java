package unnamed;

/**
 * Framework calls that need a newer API level than the callers check for themselves.
 */
public final class ApiCompat {
    private ApiCompat() {
    }
}
