package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the items, tags and groups that a FrozenSnapshot then shows read-only.
 */
public final class SnapshotBuilder {
    public final List items = new ArrayList();
    public final List tags = new ArrayList();
    public final List groups = new ArrayList();
    public long timestamp;
}
