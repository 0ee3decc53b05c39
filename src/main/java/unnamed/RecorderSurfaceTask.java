package unnamed;

/**
 * The recorder that a surface request is for.
 */
public final class RecorderSurfaceTask {
    public final VideoRecorder recorder;

    public RecorderSurfaceTask(VideoRecorder recorder) {
        this.recorder = recorder;
    }
}
