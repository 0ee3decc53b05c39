package unnamed;

import android.util.Range;
import android.util.Size;

/**
 * The encoder config when no supported profile backs the codec: the spec's bitrate, and the
 * camera's top frame rate, or the spec's when the camera gives none.
 */
public final class DefaultConfigSupplier implements ConfigSupplier {
    public final String mimeType;
    public final EncoderTimebase timebase;
    public final VideoSpecInfo videoSpec;
    public final Size resolution;
    public final DynamicRangeInfo dynamicRange;
    public final Range frameRateRange;

    public DefaultConfigSupplier(String mimeType, EncoderTimebase timebase, VideoSpecInfo videoSpec, Size resolution, DynamicRangeInfo dynamicRange, Range frameRateRange) {
        this.mimeType = mimeType;
        this.timebase = timebase;
        this.videoSpec = videoSpec;
        this.resolution = resolution;
        this.dynamicRange = dynamicRange;
        this.frameRateRange = frameRateRange;
    }

    @Override
    public EncoderVideoConfig get() {
        int frameRate = ((Integer) frameRateRange.getUpper()) > 0 ? (Integer) frameRateRange.getUpper() : videoSpec.frameRate;
        return EncoderVideoConfigBuilder.forSurface(mimeType, -1, timebase, resolution, dynamicRange, frameRate, videoSpec.bitrate);
    }
}
