package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device quirks in force, by class. Whoever sets up for a device puts in the quirks that
 * apply to it; a class that is not in the map does not apply.
 */
public final class QuirkRegistry {
    public static final Map<Class<?>, Object> quirks = new ConcurrentHashMap<>();

    private QuirkRegistry() {
    }
}
