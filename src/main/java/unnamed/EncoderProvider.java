/*
 * Turns an EncoderVideoConfig into a MediaFormat, creates and configures a MediaCodec encoder from
 * it, and wraps the codec, format and input surface in a CodecEncoder; a static helper logs
 * unhandled states under the Recorder tag.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;

/**
 * Makes the MediaCodec video encoder for a config, configured with a surface input.
 */
public class EncoderProvider {
    public CodecEncoder create(EncoderVideoConfig config) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(config.mimeType, config.resolution.getWidth(), config.resolution.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, config.colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        format.setInteger(MediaFormat.KEY_CAPTURE_RATE, config.captureFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.keyFrameInterval);
        // Profile -1 means none, so KEY_PROFILE is left out and the codec picks its own.
        if (config.profile != -1) {
            format.setInteger(MediaFormat.KEY_PROFILE, config.profile);
        }
        ColorDataSpace dataSpace = config.dataSpace;
        // An unspecified data space leaves the choice to the codec.
        if (dataSpace != ColorDataSpace.UNSPECIFIED) {
            format.setInteger(MediaFormat.KEY_COLOR_STANDARD, dataSpace.standard);
            format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, dataSpace.transfer);
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, dataSpace.range);
        }
        // createEncoderByType throws IOException when no encoder for the MIME type can be created,
        // which this method passes on.
        MediaCodec codec = MediaCodec.createEncoderByType(config.mimeType);
        // Configured as an encoder with no output surface or crypto; createInputSurface must come
        // after configure and before start, so this order is needed.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return new CodecEncoder("VideoEncoder", codec, format, new SurfaceEncoderInput(codec.createInputSurface()));
    }

    /**
     * Logs a state that a switch does not handle.
     */
    public static void reportUnhandled(String prefix, String state, String suffix) {
        Log.e("Recorder", prefix + state + suffix);
    }
}
