package unnamed;

/**
 * A dynamic range: its encoding, as a MediaFormat.COLOR_TRANSFER_* value, and its bit depth; 0 in
 * either means not specified.
 */
public final class DynamicRangeInfo {
    public final int encoding;
    public final int bitDepth;

    public DynamicRangeInfo(int encoding, int bitDepth) {
        this.encoding = encoding;
        this.bitDepth = bitDepth;
    }
}
