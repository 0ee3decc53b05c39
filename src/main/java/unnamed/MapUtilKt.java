package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtilKt {
    private MapUtilKt() {
    }

    /**
     * A map in the order of the given pairs; a later pair replaces an earlier one with the same key.
     */
    public static Map mapOf(CoverEntry... pairs) {
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        for (CoverEntry pair : pairs) {
            map.put(pair.lastModified, pair.bitmap);
        }
        return map;
    }

    /**
     * The initial capacity of a hash map that holds the given number of entries without growing.
     */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
