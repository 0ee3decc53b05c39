package unnamed;

import android.media.MediaCodecInfo;
import android.util.Size;

/**
 * Gathers an EncoderVideoConfig field by field. profile -1 means none.
 */
public final class EncoderVideoConfigBuilder {
    public String mimeType;
    public int profile = -1;
    public EncoderTimebase inputTimebase;
    public Size resolution;
    public int colorFormat;
    public ColorDataSpace dataSpace = ColorDataSpace.UNSPECIFIED;
    public int frameRate;
    public int captureFrameRate;
    public int keyFrameInterval;
    public int bitrate;

    /**
     * A config for surface input with a key frame every second, capturing at the frame rate it
     * encodes at; profile -1 for none.
     */
    public static EncoderVideoConfig forSurface(String mimeType, int profile, EncoderTimebase timebase, Size resolution,
            DynamicRangeInfo dynamicRange, int frameRate, int bitrate) {
        EncoderVideoConfigBuilder builder = new EncoderVideoConfigBuilder();
        builder.mimeType = mimeType;
        builder.profile = profile;
        builder.inputTimebase = timebase;
        builder.resolution = resolution;
        builder.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        builder.dataSpace = ColorDataSpace.of(dynamicRange);
        builder.frameRate = frameRate;
        builder.captureFrameRate = frameRate;
        builder.keyFrameInterval = 1;
        builder.bitrate = bitrate;
        return builder.build();
    }

    /**
     * Throws IllegalStateException when the MIME type, timebase, resolution, data space, frame
     * rate or bitrate is missing.
     */
    public EncoderVideoConfig build() {
        if (mimeType == null || inputTimebase == null || resolution == null || dataSpace == null || frameRate <= 0 || bitrate <= 0) {
            throw new IllegalStateException("Missing required properties of the video encoder config");
        }
        return new EncoderVideoConfig(this);
    }
}
