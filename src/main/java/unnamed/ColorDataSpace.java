package unnamed;

import android.media.MediaFormat;

/**
 * An encoder's color data space: MediaFormat's color standard, transfer and range.
 */
public final class ColorDataSpace {
    public static final ColorDataSpace UNSPECIFIED = new ColorDataSpace(0, 0, 0);
    /**
     * BT.709 limited range, for codecs whose own default is wrong.
     */
    public static final ColorDataSpace FALLBACK = new ColorDataSpace(MediaFormat.COLOR_STANDARD_BT709, MediaFormat.COLOR_TRANSFER_SDR_VIDEO, MediaFormat.COLOR_RANGE_LIMITED);

    public final int standard;
    public final int transfer;
    public final int range;

    public ColorDataSpace(int standard, int transfer, int range) {
        this.standard = standard;
        this.transfer = transfer;
        this.range = range;
    }

    /**
     * SDR leaves the data space to the codec; an HDR encoding is BT.2020 with its own transfer.
     */
    public static ColorDataSpace of(DynamicRangeInfo dynamicRange) {
        if (dynamicRange.encoding == 0 || dynamicRange.encoding == MediaFormat.COLOR_TRANSFER_SDR_VIDEO) {
            return UNSPECIFIED;
        }
        return new ColorDataSpace(MediaFormat.COLOR_STANDARD_BT2020, dynamicRange.encoding, MediaFormat.COLOR_RANGE_LIMITED);
    }
}
