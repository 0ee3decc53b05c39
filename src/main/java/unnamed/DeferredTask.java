/*
 * Wraps one of three deferred operations behind ValueSupplier.get; kind chooses the operation, and
 * the three untyped operands are cast only when it runs. Kind 0 starts a recording source for a
 * session that is still the controller's current one, stores and writes the started snapshot, and
 * moves the session to RECORD. Kind 1 hands a snapshot to the controller, joining the running
 * session or beginning one. Any other kind resolves a mode from the holder's state and returns the
 * resolver's result, while kinds 0 and 1 return UnitHolder.INSTANCE.
 */
package unnamed;

import android.util.Log;

import java.util.Map;

public final class DeferredTask implements ValueSupplier {
    /**
     * Values 0 and 1 pick their branches in get, and every other value takes the resolver branch,
     * so the operands passed in must match the casts of the chosen branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DeferredTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object get() {
        UnitHolder unitHolder = UnitHolder.INSTANCE;
        ResolveResult result = null;
        switch (this.kind) {
            case 0: {
                SyncController syncController = (SyncController) this.first;
                RecordingSession recordingSession = (RecordingSession) this.second;
                Callback callback = (Callback) this.third;
                // A session replaced or cleared before this ran is not started, and the callback
                // still receives null.
                if (syncController.currentSession != recordingSession) {
                    callback.call(null);
                } else {
                    try {
                        RecordSnapshot started = recordingSession.source.start();
                        RecordSnapshot previous = recordingSession.last;
                        // A change in size, offset or count is dispatched to the handler before
                        // last is overwritten, since the comparison needs the previous snapshot.
                        if (started.size != previous.size || started.offset != previous.offset || started.count != previous.count) {
                            RecordingHandler recordingHandler = (RecordingHandler) syncController.handle.first;
                            Dispatcher.dispatch(new OverlayButtonClickListener(16, recordingHandler, started));
                        }
                        recordingSession.last = started;
                        ((RecordSink) syncController.sinks.second).write(started);
                        syncController.setState(recordingSession, RecordAction.RECORD);
                    } catch (Exception e) {
                        syncController.currentSession = null;
                        SyncController.finish(syncController, recordingSession, false, null, new OverlayButtonClickListener(9, callback, e), 6);
                        return unitHolder;
                    }
                    callback.call(null);
                }
                return unitHolder;
            }
            case 1: {
                RecordingHandler recordingHandler = (RecordingHandler) this.first;
                RecordSnapshot recordSnapshot = (RecordSnapshot) this.second;
                ResultCallback resultCallback = (ResultCallback) this.third;
                try {
                    SyncController syncController = recordingHandler.syncController;
                    Callback callback = new Callback(12, resultCallback, recordingHandler);
                    // With a session already running, the snapshot is connected inside it;
                    // otherwise begin starts a new one with the wrapped callback.
                    if (syncController.currentSession != null) {
                        syncController.runWithSession(false, new ConnectAction(syncController, recordSnapshot, callback, 2));
                    } else {
                        syncController.begin(recordSnapshot, callback);
                    }
                } catch (Exception e) {
                    // Errors thrown while handing over the snapshot are routed to the result
                    // callback instead of escaping get.
                    RecordingHandler.fail(resultCallback, e);
                }
                return unitHolder;
            }
            default: {
                StateHolder stateHolder = (StateHolder) this.first;
                Resolver resolver = (Resolver) this.second;
                CallbackHandle callbackHandle = (CallbackHandle) this.third;
                // Only an active flag exposes the snapshot; otherwise mode 0 is used and null is
                // passed on as the snapshot.
                StateSnapshot stateSnapshot = ((StateFlag) stateHolder.flag.getValue()).isActive() ? (StateSnapshot) stateHolder.snapshot.getValue() : null;
                int mode;
                // The snapshot's mode reaches resolve unchanged: mode 3, for example, passes the
                // checks below and is sent as 3.
                if (stateSnapshot != null) {
                    mode = stateSnapshot.mode;
                    if (mode == 1) {
                        mode = 1;
                    } else if (mode != 0) {
                        if (mode == 0 || mode == 1) {
                            Log.e("CXCP", "Custom operating mode " + mode + " conflicts with standard modes");
                            LogUtils.trace("kotlin.Unit");
                            return result;
                        }
                    } else {
                        mode = 0;
                    }
                } else {
                    mode = 0;
                }
                result = resolver.resolve(mode, stateSnapshot, false, callbackHandle, null, (Map) stateHolder.options.getValue(), (Map) stateHolder.extras.getValue());
                return result;
            }
        }
    }
}
