package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Item snapshots by item position.
 */
public final class SnapshotCache {
    public final Map entries = new HashMap();
}
