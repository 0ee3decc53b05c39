package unnamed;

/**
 * The capture session of a camera, as far as its dynamic range goes.
 */
public final class DynamicRangeSession {
    public DynamicRangeInfo dynamicRange;

    /**
     * Makes the range the session's own; a range with an unspecified encoding or bit depth cannot be
     * applied and throws IllegalArgumentException.
     */
    public void apply(DynamicRangeInfo range) {
        if (range.encoding == 0 || range.bitDepth == 0) {
            throw new IllegalArgumentException("Dynamic range is not fully specified");
        }
        dynamicRange = range;
    }
}
