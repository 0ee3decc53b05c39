package unnamed;

/**
 * Where a recording stands: bytes written (size), the position it writes at (offset) and the
 * number of records so far (count).
 */
public final class RecordSnapshot {
    public final long size;
    public final long offset;
    public final int count;

    public RecordSnapshot(long size, long offset, int count) {
        this.size = size;
        this.offset = offset;
        this.count = count;
    }
}
