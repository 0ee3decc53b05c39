/*
 * Wraps one element in an immutable one-element set; null is allowed.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class SingletonSets {
    private SingletonSets() {
    }

    public static <T> Set<T> setOf(T element) {
        return Collections.singleton(element);
    }
}
