package unnamed;

/**
 * Feeds a SelectionView; its cache keeps item snapshots by position.
 */
public final class SelectionAdapter {
    public final SnapshotCache cache = new SnapshotCache();
}
