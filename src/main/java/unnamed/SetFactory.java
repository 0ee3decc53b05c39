/*
 * Builds an insertion-ordered set from varargs, dropping repeated items.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SetFactory {
    private SetFactory() {
    }

    /**
     * The distinct items, in their first order.
     */
    @SafeVarargs
    public static <T> Set<T> toSet(T... items) {
        // The set is sized up front from the item count through mapCapacity; no items give an
        // empty set.
        LinkedHashSet<T> set = new LinkedHashSet<>(MapUtilKt.mapCapacity(items.length));
        for (T item : items) {
            set.add(item);
        }
        return set;
    }
}
