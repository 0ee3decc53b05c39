/*
 * Freezes a builder's three lists into read-only views and copies its timestamp. The views still
 * show later changes to the builder's lists, since they wrap those lists rather than copy them.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class FrozenSnapshot {
    public final List items;
    public final List tags;
    public final List groups;
    public final long timestamp;

    public FrozenSnapshot(SnapshotBuilder builder) {
        this.items = Collections.unmodifiableList(builder.items);
        this.tags = Collections.unmodifiableList(builder.tags);
        this.groups = Collections.unmodifiableList(builder.groups);
        this.timestamp = builder.timestamp;
    }
}
