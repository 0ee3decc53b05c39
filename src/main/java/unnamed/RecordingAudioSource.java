package unnamed;

import java.util.concurrent.Executor;

/**
 * An audio source of a recording. state: 0 configured, 1 started, 2 stopped, 3 released. Its
 * callback and the executor that runs it can only be replaced while it is configured (TaskDispatcher
 * kind 1).
 */
public final class RecordingAudioSource {
    public int state;
    public Executor callbackExecutor;
    public MultiCallback callback;
}
