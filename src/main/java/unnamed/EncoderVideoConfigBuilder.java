package unnamed;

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
