package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

/**
 * A MediaCodec encoder and its state: 1 configured, 2 started, 3 paused, 5 pending start,
 * 6 pending start paused, 7 pending release, 8 error, 9 released.
 */
public final class CodecEncoder {
    public final String tag;
    public final MediaCodec mediaCodec;
    public final MediaFormat format;
    public final Object input;
    public int state = 1;
    public boolean inputReleased;
    public boolean stopOnFlush;
    public boolean codecFlushed;

    public CodecEncoder(String tag, MediaCodec mediaCodec, MediaFormat format, Object input) {
        this.tag = tag;
        this.mediaCodec = mediaCodec;
        this.format = format;
        this.input = input;
    }

    public void setState(int state) {
        CameraLog.debug(tag, "Transitioning encoder internal state: " + this.state + " --> " + state);
        this.state = state;
    }

    /**
     * Starts the codec, or resumes it after a flush.
     */
    public void start() {
        mediaCodec.start();
        codecFlushed = false;
        setState(2);
    }

    /**
     * Stops feeding the codec from its input until it is started again.
     */
    public void pause() {
        Bundle suspend = new Bundle();
        suspend.putInt(MediaCodec.PARAMETER_KEY_SUSPEND, 1);
        mediaCodec.setParameters(suspend);
        setState(3);
    }

    /**
     * Returns the codec to configured, with the format it was made with.
     */
    public void reset() {
        mediaCodec.reset();
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    public void releaseInternal() {
        mediaCodec.release();
        if (input instanceof SurfaceEncoderInput && !inputReleased) {
            Surface surface = ((SurfaceEncoderInput) input).surface;
            if (surface != null) {
                surface.release();
            }
            inputReleased = true;
        }
        setState(9);
    }
}
