/*
 * An immutable set of video encoder settings, copied field by field from an
 * EncoderVideoConfigBuilder. The builder's build checks the required fields before it calls this
 * constructor; calling the constructor directly skips those checks.
 */
package unnamed;

import android.util.Size;

/**
 * What a video encoder is configured with. profile -1 means none.
 */
public final class EncoderVideoConfig {
    public final String mimeType;
    /**
     * -1 when no profile is asked for; EncoderProvider then leaves KEY_PROFILE unset.
     */
    public final int profile;
    public final EncoderTimebase inputTimebase;
    public final Size resolution;
    public final int colorFormat;
    public final ColorDataSpace dataSpace;
    public final int frameRate;
    public final int captureFrameRate;
    /**
     * Seconds between key frames, as MediaFormat.KEY_I_FRAME_INTERVAL takes it.
     */
    public final int keyFrameInterval;
    public final int bitrate;

    public EncoderVideoConfig(EncoderVideoConfigBuilder builder) {
        mimeType = builder.mimeType;
        profile = builder.profile;
        inputTimebase = builder.inputTimebase;
        resolution = builder.resolution;
        colorFormat = builder.colorFormat;
        dataSpace = builder.dataSpace;
        frameRate = builder.frameRate;
        captureFrameRate = builder.captureFrameRate;
        keyFrameInterval = builder.keyFrameInterval;
        bitrate = builder.bitrate;
    }
}
