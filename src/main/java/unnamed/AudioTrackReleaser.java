package unnamed;

import android.media.AudioTrack;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Releases audio tracks off the calling thread, on one executor shared by all pending releases;
 * the last release to finish shuts it down (TaskDispatcher kind 2).
 */
public final class AudioTrackReleaser {
    public static final Object releaseLock = new Object();
    public static int pendingReleases;
    public static ExecutorService releaseExecutor;

    private AudioTrackReleaser() {
    }

    /** Flushes and releases the track in the background, then tells the listener on handler. */
    public static void release(AudioTrack track, Handler handler, ReleaseListener listener) {
        synchronized (releaseLock) {
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor();
            }
            pendingReleases++;
            releaseExecutor.execute(new TaskDispatcher(track, handler, listener, 2));
        }
    }
}
