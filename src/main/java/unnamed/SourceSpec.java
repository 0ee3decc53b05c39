package unnamed;

/**
 * Which bytes of a source to read: from position, length bytes (-1: to the end).
 */
public final class SourceSpec {
    public final long position;
    public final long length;

    public SourceSpec(long position, long length) {
        this.position = position;
        this.length = length;
    }

    /** The part of this spec that starts offset bytes in. */
    public final SourceSpec subrange(long offset) {
        return new SourceSpec(this.position + offset, this.length == -1 ? -1 : this.length - offset);
    }
}
