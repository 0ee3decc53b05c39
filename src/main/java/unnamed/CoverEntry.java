package unnamed;

/**
 * A pair of values. As a map entry (MapUtilKt.mapOf) the first is the key and the second the
 * value; the cover cache keeps a file's modification time and its decoded bitmap in it.
 */
public final class CoverEntry {
    public final Object lastModified;
    public final Object bitmap;

    public CoverEntry(Object lastModified, Object bitmap) {
        this.lastModified = lastModified;
        this.bitmap = bitmap;
    }

    @Override
    public final String toString() {
        return "(" + lastModified + ", " + bitmap + ")";
    }
}
