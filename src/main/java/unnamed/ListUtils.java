/*
 * Wraps varargs in a fixed-size list that writes through to the array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return Arrays.asList(items);
    }
}
