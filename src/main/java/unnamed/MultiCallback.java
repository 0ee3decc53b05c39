package unnamed;

/**
 * Small callbacks chosen by kind. Kind 4 (first: RecorderSurfaceTask, second: EncoderSession):
 * the outcome of configuring the session; the recorder takes the encoder, or the error, only if
 * the session is still its own.
 */
public final class MultiCallback implements FutureCallback {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 4:
                VideoRecorder recorder = ((RecorderSurfaceTask) first).recorder;
                if (recorder.encoderSession == second) {
                    recorder.videoEncoder = (CodecEncoder) result;
                    recorder.setupError = null;
                }
                return;
            default:
                throw new IllegalStateException("MultiCallback kind " + kind);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        switch (kind) {
            case 4:
                VideoRecorder recorder = ((RecorderSurfaceTask) first).recorder;
                CameraLog.warnWithError("Recorder", "VideoEncoder Setup error: " + error, error);
                if (recorder.encoderSession == second) {
                    recorder.setupError = error;
                }
                return;
            default:
                throw new IllegalStateException("MultiCallback kind " + kind);
        }
    }
}
