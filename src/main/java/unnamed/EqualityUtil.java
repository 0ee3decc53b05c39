package unnamed;

/**
 * Null-safe equality and integer ranges, as the Kotlin runtime gives them.
 */
public final class EqualityUtil {
    private EqualityUtil() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * The integers from {@code from} up to, but not including, {@code until}.
     */
    public static IndexRange range(int from, int until) {
        return new IndexRange(from, until - 1);
    }
}
