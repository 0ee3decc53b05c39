package unnamed;

import java.util.HashMap;

/**
 * Metadata keys and the type of value each takes (0 long, 1 text, 2 bitmap, 3 rating).
 */
public final class KeyTypeMap extends HashMap<String, Integer> {
}
