package unnamed;

import android.util.Log;
import android.util.Pair;

/**
 * The front of a recording: requests go to its SyncController; current is the snapshot the
 * recording actually started at, updated on the main thread.
 */
public final class RecordingHandler {
    public final SyncController syncController;
    public RecordSnapshot current;

    /** Becomes the controller's handler, logging under name. */
    public RecordingHandler(SyncController syncController, String name) {
        this.syncController = syncController;
        syncController.handle = Pair.create(this, name);
    }

    public static void fail(ResultCallback callback, Exception error) {
        Log.w("RecordingHandler", "recording request failed", error);
        callback.onError(error);
    }
}
