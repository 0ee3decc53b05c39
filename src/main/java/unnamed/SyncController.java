package unnamed;

import android.util.Log;
import android.util.Pair;

/**
 * Keeps one recording session running for the requests of a RecordingHandler. handle is the
 * handler (first) and the tag it logs under (second); sinks receive a session's last snapshot
 * when it finishes well (first) and each snapshot a session starts at (second).
 */
public final class SyncController {
    public final RecordSource source;
    public final Pair sinks;
    public Pair handle;
    public RecordingSession currentSession;

    public SyncController(RecordSource source, RecordSink finishedSink, RecordSink startedSink) {
        this.source = source;
        this.sinks = Pair.create(finishedSink, startedSink);
    }

    /** Makes a new session for the requested snapshot the current one and starts it. */
    public synchronized void begin(RecordSnapshot requested, Callback callback) {
        RecordingSession session = new RecordingSession(source, requested);
        currentSession = session;
        new DeferredTask(this, session, callback, 0).get();
    }

    /**
     * Runs action while no other session can start or end; with restart the current session is
     * finished first and action runs after it.
     */
    public synchronized void runWithSession(boolean restart, Runnable action) {
        RecordingSession session = currentSession;
        if (restart && session != null) {
            currentSession = null;
            finish(this, session, true, null, action, 0);
            return;
        }
        action.run();
    }

    public void setState(RecordingSession session, RecordAction action) {
        session.action = action;
    }

    /**
     * Stops session and then runs then. A session that finished well hands its last snapshot to
     * the first sink; an error is logged. defaults is a Kotlin default-argument mask: bit 1 gives
     * success its default (false), bit 2 gives error its default (null).
     */
    public static void finish(SyncController controller, RecordingSession session, boolean success, Throwable error, Runnable then, int defaults) {
        if ((defaults & 2) != 0) {
            success = false;
        }
        if ((defaults & 4) != 0) {
            error = null;
        }
        session.action = RecordAction.STOP;
        if (success) {
            ((RecordSink) controller.sinks.first).write(session.last);
        } else if (error != null) {
            Log.w((String) controller.handle.second, "recording session failed", error);
        }
        if (then != null) {
            then.run();
        }
    }
}
