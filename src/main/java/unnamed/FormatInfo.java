package unnamed;

/**
 * The format of the track a chunk belongs to.
 */
public final class FormatInfo {
    public final String mimeType;

    public FormatInfo(String mimeType) {
        this.mimeType = mimeType;
    }
}
