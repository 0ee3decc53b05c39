package unnamed;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * The size of a collection, or the default for an iterable of unknown size.
     */
    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }
}
