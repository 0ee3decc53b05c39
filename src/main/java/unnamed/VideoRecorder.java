package unnamed;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * A video recorder's encoder side. It works on queueExecutor; executor is the one its sessions
 * hear their outcomes on. mediaSpec holds a MediaSpecHolder; capabilities are the camera's
 * supported profiles; dataSpaceWorkaround allows MediaCodecDefaultDataSpaceQuirk to apply.
 */
public final class VideoRecorder {
    public final EncoderProvider encoderProvider;
    public final Executor executor;
    public final QueueExecutor queueExecutor;
    public final ObserverRegistry mediaSpec;
    public final List<VideoProfileInfo> capabilities;
    public boolean dataSpaceWorkaround;
    /**
     * Set while an in-progress recording is persistent: it keeps its encoder across surface
     * requests.
     */
    public boolean persistentRecording;
    public EncoderSession encoderSession;
    public EncoderVideoConfig encoderConfig;
    public CodecEncoder videoEncoder;
    public Throwable setupError;

    public VideoRecorder(EncoderProvider encoderProvider, Executor executor, ObserverRegistry mediaSpec, List<VideoProfileInfo> capabilities) {
        this.encoderProvider = encoderProvider;
        this.executor = executor;
        this.queueExecutor = new QueueExecutor(executor);
        this.mediaSpec = mediaSpec;
        this.capabilities = capabilities;
        // The recorder always has a session; until the first surface request it is not initialized.
        this.encoderSession = new EncoderSession(encoderProvider, queueExecutor, executor);
    }

    /**
     * Whether a new surface request needs a new encoder session; not while a persistent
     * recording is in progress.
     */
    public boolean shouldReconfigure() {
        return !persistentRecording;
    }

    /**
     * The observable's current value; throws IllegalStateException if it has none or is in error.
     */
    public static Object requireValue(ObserverRegistry observable) {
        ObservedValue current = observable.currentValue;
        if (current == null || current.error != null) {
            throw new IllegalStateException("Observable has no value", current == null ? null : current.error);
        }
        return current.value;
    }
}
