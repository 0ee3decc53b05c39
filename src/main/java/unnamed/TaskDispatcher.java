/*
 * Runs one deferred action picked by the integer kind, on whatever thread executes this Runnable.
 * Each instance holds up to three operands in target, payload and extra, and their types and roles
 * change with kind. run casts the operands back and does that kind's work: registering callbacks,
 * stopping codecs, configuring encoder sessions, routing audio, importing files and more. Many
 * branches return their result by posting a small task to a Handler, so the caller receives it on
 * that handler's thread. Any kind without its own case, including negative values, falls to the
 * default branch. Any Throwable that escapes is rethrown unchecked through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;

import com.dranonia.heartpulse.MainActivity;
import com.cloudwebrtc.webrtc.GetUserMediaImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * All four fields are final, so each instance is bound to a single action and a single set of
 * operands when it is built.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * The first operand; its meaning depends on kind. For kind 13 it holds the Throwable, and for
     * kinds 20 to 22 it holds the MainActivity.
     */
    public final Object target;
    /**
     * The second operand; for kind 22 it holds the result callback rather than the data.
     */
    public final Object payload;
    /**
     * The third operand; for kind 22 it holds the requested list.
     */
    public final Object extra;
    /**
     * Selects the switch branch in run: 0 to 28 each have a case, and every other value runs the
     * default branch.
     */
    public final int kind;

    /**
     * Fixes kind 9: run applies the range to the secondary host's session and completes the
     * callback with null, or with the exception if applying fails.
     */
    public TaskDispatcher(SecondarySessionHost target, DynamicRangeInfo payload, FutureCompleter callback) {
        this.kind = 9;
        this.target = target;
        this.payload = payload;
        this.extra = callback;
    }

    /**
     * Fixes kind 7, the primary-host counterpart of kind 9, with the same completion rules.
     */
    public TaskDispatcher(PrimarySessionHost target, DynamicRangeInfo payload, FutureCompleter callback) {
        this.kind = 7;
        this.target = target;
        this.payload = payload;
        this.extra = callback;
    }

    /**
     * The kind comes from the caller. run reads these fields in kinds 4 and 5, where it casts the
     * trigger to JobState or to JobResult, so the trigger must match the kind passed in.
     */
    public TaskDispatcher(JobCallbackHub target, JobKeys jobKeys, TrackedJob job, Object trigger, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = job;
        this.extra = trigger;
    }

    /**
     * The kind is fixed at 13 whatever value is passed. The operands are stored out of their usual
     * order (error in target, listener in payload, name in extra), and case 13 reads them back
     * from exactly those fields.
     */
    public TaskDispatcher(EncoderListener errorListener, int kind, String name, Throwable error) {
        this.kind = 13;
        this.payload = errorListener;
        this.extra = name;
        this.target = error;
    }

    /**
     * General form for kinds without a typed constructor. The caller must pass operands in the
     * order and with the types the chosen case casts them to, or run throws ClassCastException.
     */
    public TaskDispatcher(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Fixes kind 22. The callback goes into payload and the list into extra, the reverse of the
     * layout case 20 reads, and case 22 matches this layout.
     */
    public TaskDispatcher(MainActivity activity, List results, MethodResultWrapper callback) {
        this.kind = 22;
        this.target = activity;
        this.extra = results;
        this.payload = callback;
    }

    /**
     * The whole switch sits inside one try, so checked exceptions thrown by any branch leave run
     * unchecked through sneakyThrow.
     */
    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0:
                    ListQuery listQuery = (ListQuery) this.payload;
                    Throwable error = (Throwable) this.target;
                    List items = (List) this.extra;
                    // A non-null error takes precedence, and the item list is ignored in that
                    // case. Exactly one of onError and onResult is called.
                    if (error != null) {
                        listQuery.listener.onError(error);
                        return;
                    } else {
                        listQuery.listener.onResult(items);
                        return;
                    }
                case 1:
                    RecordingAudioSource audioSource = (RecordingAudioSource) this.target;
                    Executor executor = (Executor) this.payload;
                    MultiCallback recordingCallback = (MultiCallback) this.extra;
                    // Only a source whose state ordinal is 0 accepts the executor and callback.
                    // Ordinals 1 and 2 are reported and leave the old callback in place, and any
                    // other ordinal does nothing.
                    switch (EnumOrdinals.ordinalOf(audioSource.state)) {
                        case 0:
                            audioSource.callbackExecutor = executor;
                            audioSource.callback = recordingCallback;
                            break;
                        case 1:
                        case 2:
                            MessageReporter.report("The audio recording callback must be registered before the audio source is started.");
                            break;
                    }
                    return;
                case 2:
                    AudioTrack audioTrack = (AudioTrack) this.target;
                    Handler handler = (Handler) this.payload;
                    ReleaseListener releaseListener = (ReleaseListener) this.extra;
                    // release runs only if flush returns normally. The finally block notifies the
                    // listener and updates the pending-release count even when flush or release
                    // throws.
                    try {
                        audioTrack.flush();
                        audioTrack.release();
                    } finally {
                        // Posting to a handler whose looper thread has died would never run, so
                        // the listener is skipped in that case.
                        if (handler.getLooper().getThread().isAlive()) {
                            handler.post(new ListenerTask(10, releaseListener));
                        }
                        // the shared release executor is shut down once the last pending release is done
                        synchronized (AudioTrackReleaser.releaseLock) {
                            if (--AudioTrackReleaser.pendingReleases == 0) {
                                ExecutorService releaseExecutor = AudioTrackReleaser.releaseExecutor;
                                releaseExecutor.shutdown();
                                AudioTrackReleaser.releaseExecutor = null;
                            }
                        }
                    }
                    return;
                case 3:
                    AudioStreamOwner streamOwner = (AudioStreamOwner) this.target;
                    AudioStreamCallback streamCallback = (AudioStreamCallback) this.payload;
                    QueueExecutor callbackExecutor = (QueueExecutor) this.extra;
                    RecordingAudioStream stream = streamOwner.stream;
                    // The callback may only be set before start; checkState fails when started is
                    // already true.
                    boolean notStarted = !stream.started.get();
                    Checks.checkState("AudioStream can not be started when setCallback.", notStarted);
                    // Checked before any field is assigned, so a failure here leaves the stream's
                    // existing callback and executor untouched.
                    stream.verifyOpen();
                    stream.callback = streamCallback;
                    stream.callbackExecutor = callbackExecutor;
                    // Recording-configuration callbacks are only registered on API 29 and above.
                    // Below that, only the callback and executor fields change.
                    if (Build.VERSION.SDK_INT >= 29) {
                        RecordingConfigCallback previousCallback = stream.recordingCallback;
                        // Any previously registered callback is removed first, so the record never
                        // holds two registrations of this stream's callback.
                        if (previousCallback != null) {
                            ApiCompat.unregisterRecordingCallback(stream.audioRecord, previousCallback);
                        }
                        // The callback object is created once and then reused, so each later call
                        // unregisters and re-registers the same instance with the new executor.
                        if (stream.recordingCallback == null) {
                            stream.recordingCallback = new RecordingConfigCallback(stream);
                        }
                        ApiCompat.registerRecordingCallback(stream.audioRecord, callbackExecutor, stream.recordingCallback);
                        return;
                    }
                    return;
                case 4:
                    ((JobCallbackHub) this.target).deliverState(JobKeys.keyOf((TrackedJob) this.payload), (JobState) this.extra);
                    return;
                case 5:
                    ((JobCallbackHub) this.target).deliverResult(JobKeys.keyOf((TrackedJob) this.payload), (JobResult) this.extra);
                    return;
                case 6:
                    // A linear scan for the first entry whose name equals the requested name. With
                    // duplicate names, later entries are never reached.
                    ArrayList entries = (ArrayList) this.target;
                    UpdatePayload update = (UpdatePayload) this.payload;
                    String name = (String) this.extra;
                    NamedEntry match = null;
                    try {
                        int size = entries.size();
                        int i = 0;
                        while (true) {
                            if (i >= size) {
                                break;
                            }
                            Object candidate = entries.get(i);
                            if (EqualityUtil.areEqual(((NamedEntry) candidate).name(), name)) {
                                match = (NamedEntry) candidate;
                                break;
                            } else {
                                i++;
                            }
                        }
                        NamedEntry found = match;
                        // With no matching entry, or an entry without a handler, the update is
                        // dropped silently.
                        if (found != null) {
                            UpdateHandler updateHandler = found.handler();
                            if (updateHandler != null) {
                                updateHandler.handle(update);
                            }
                        }
                        return;
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                case 7:
                    PrimarySessionHost primaryHost = (PrimarySessionHost) this.target;
                    DynamicRangeInfo primaryRange = (DynamicRangeInfo) this.payload;
                    FutureCompleter primaryCompleter = (FutureCompleter) this.extra;
                    // Only RuntimeException completes the future exceptionally. Other throwables
                    // skip the completer and reach the outer rethrow.
                    try {
                        primaryHost.session.apply(primaryRange);
                        primaryCompleter.set(null);
                        return;
                    } catch (RuntimeException e) {
                        primaryCompleter.setException(e);
                        return;
                    }
                case 8:
                    PrimarySessionHost toggleHost = (PrimarySessionHost) this.target;
                    Runnable whenActive = (Runnable) this.payload;
                    Runnable whenInactive = (Runnable) this.extra;
                    // The flag is read once here, and exactly one of the two runnables runs.
                    if (toggleHost.active) {
                        whenActive.run();
                        return;
                    } else {
                        whenInactive.run();
                        return;
                    }
                case 9:
                    SecondarySessionHost secondaryHost = (SecondarySessionHost) this.target;
                    DynamicRangeInfo secondaryRange = (DynamicRangeInfo) this.payload;
                    FutureCompleter secondaryCompleter = (FutureCompleter) this.extra;
                    // Same completion rules as kind 7, applied to the secondary host's session.
                    try {
                        secondaryHost.session.apply(secondaryRange);
                        secondaryCompleter.set(null);
                        return;
                    } catch (RuntimeException e) {
                        secondaryCompleter.setException(e);
                        return;
                    }
                case 10:
                    SecondarySessionHost secondaryToggleHost = (SecondarySessionHost) this.target;
                    Runnable secondaryWhenActive = (Runnable) this.payload;
                    Runnable secondaryWhenInactive = (Runnable) this.extra;
                    if (secondaryToggleHost.active) {
                        secondaryWhenActive.run();
                        return;
                    } else {
                        secondaryWhenInactive.run();
                        return;
                    }
                case 11:
                    // Passes the renderer, latch and frame listener to EglRenderer.f unchanged.
                    EglRenderer.f((EglRenderer) this.target, (CountDownLatch) this.payload, (EglRenderer.FrameListener) this.extra);
                    return;
                case 12:
                    // Passes the renderer, latch and render listener to EglRenderer.b unchanged.
                    EglRenderer.b((EglRenderer) this.target, (CountDownLatch) this.payload, (EglRenderer.RenderListener) this.extra);
                    return;
                case 13:
                    EncoderListener errorListener = (EncoderListener) this.payload;
                    String errorName = (String) this.extra;
                    Throwable cause = (Throwable) this.target;
                    // The name and cause are wrapped into one EncodeError before the listener sees
                    // them.
                    EncodeError encodeError = new EncodeError(errorName, cause);
                    errorListener.onEncodeError(encodeError);
                    return;
                case 14:
                    CodecEncoder codecEncoder = (CodecEncoder) this.target;
                    ArrayList pendingBuffers = (ArrayList) this.payload;
                    Runnable onStopped = (Runnable) this.extra;
                    // When the encoder's state is 8, the codec is neither stopped nor flushed, but
                    // onStopped and the state handling below still run.
                    if (codecEncoder.state != 8) {
                        if (!pendingBuffers.isEmpty()) {
                            CameraLog.debug(codecEncoder.tag, "encoded data and input buffers are returned");
                        }
                        // Flush-or-stop is only chosen for a surface input that is still held, and
                        // only when the crash quirk is absent. Otherwise the codec is always
                        // stopped.
                        if ((codecEncoder.input instanceof SurfaceEncoderInput) && !codecEncoder.inputReleased && QuirkRegistry.quirks.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null) {
                            boolean stopOnFlush = codecEncoder.stopOnFlush;
                            String codecTag = codecEncoder.tag;
                            if (stopOnFlush) {
                                CameraLog.debug(codecTag, "mMediaCodec.stop()");
                                codecEncoder.mediaCodec.stop();
                            } else {
                                CameraLog.debug(codecTag, "mMediaCodec.flush()");
                                codecEncoder.mediaCodec.flush();
                            }
                            // Records the flush so that the reset further down is skipped for this
                            // stop.
                            codecEncoder.codecFlushed = true;
                        } else {
                            CameraLog.debug(codecEncoder.tag, "mMediaCodec.stop()");
                            codecEncoder.mediaCodec.stop();
                        }
                    }
                    // Runs before the state is read, so whatever onStopped changes is what
                    // finalState sees.
                    onStopped.run();
                    int finalState = codecEncoder.state;
                    // State 7 ends in releaseInternal and skips reset and restart altogether.
                    if (finalState == 7) {
                        codecEncoder.releaseInternal();
                        return;
                    }
                    if (!codecEncoder.codecFlushed) {
                        codecEncoder.reset();
                    }
                    // Every path that reaches here sets state 1 before a possible restart. State 5
                    // then restarts, and state 6 restarts and then pauses again. For example,
                    // finalState 6 leads to setState(1), then start, then pause.
                    codecEncoder.setState(1);
                    if (finalState == 5 || finalState == 6) {
                        codecEncoder.start();
                        if (finalState == 6) {
                            codecEncoder.pause();
                            return;
                        }
                        return;
                    }
                    return;
                case 15:
                    ObserverRegistry registry = (ObserverRegistry) this.target;
                    Map<StateObserver, Executor> observers = registry.observers;
                    StateObserver observer = (StateObserver) this.payload;
                    Executor observerExecutor = (Executor) this.extra;
                    // getClass is called only to throw NullPointerException early for a null
                    // observer or executor, before the map is changed.
                    observer.getClass();
                    observerExecutor.getClass();
                    observers.put(observer, observerExecutor);
                    ObservedValue currentValue = registry.currentValue;
                    // A new observer is immediately sent the value current at registration, on its
                    // own executor.
                    observerExecutor.execute(new PairTask(14, observer, currentValue));
                    return;
                case 16:
                    EncoderHandle encoderHandle = (EncoderHandle) this.target;
                    Executor listenerExecutor = (Executor) this.payload;
                    EncoderListener encoderListener = (EncoderListener) this.extra;
                    CodecEncoder handleEncoder = encoderHandle.encoder;
                    // With encoder state 8 the listener is not notified. Otherwise a rejected post
                    // is logged as a warning instead of thrown.
                    if (handleEncoder.state != 8) {
                        try {
                            listenerExecutor.execute(new EncoderListenerTask(encoderListener, 1));
                            return;
                        } catch (RejectedExecutionException e) {
                            CameraLog.warnWithError(handleEncoder.tag, "Unable to post to the supplied executor.", e);
                            return;
                        }
                    } else {
                        return;
                    }
                case 17:
                    // Passes the GetUserMediaImpl, the Integer and the Runnable to
                    // GetUserMediaImpl.a unchanged.
                    GetUserMediaImpl.a((GetUserMediaImpl) this.target, (Integer) this.payload, (Runnable) this.extra);
                    return;
                case 18:
                    AudioRouteCoordinator coordinator = (AudioRouteCoordinator) this.target;
                    AudioRouteListener routeListener = (AudioRouteListener) this.payload;
                    List routes = ((AudioRouteRequest) this.extra).routes;
                    AudioRouteController controller = coordinator.controller;
                    // The controller is built lazily, on the first request only. Later requests
                    // reuse it, so the routes given here only shape the controller the first time.
                    if (controller == null) {
                        Context context = coordinator.context;
                        RouteOptions routeOptions = new RouteOptions(1);
                        // API 31 and above gets the controller built on the communication-device
                        // selector and device watcher. Older releases get the legacy controller.
                        // Both take the same route options and routes.
                        if (Build.VERSION.SDK_INT >= 31) {
                            RouteState routeState = new RouteState(3, false);
                            // "audio" is the AUDIO_SERVICE name, so this returns the platform
                            // AudioManager.
                            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
                            CommunicationDeviceSelector deviceSelector = new CommunicationDeviceSelector(context, routeState, audioManager, routeOptions);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            AudioDeviceWatcher deviceWatcher = new AudioDeviceWatcher(audioManager, mainHandler, routeState);
                            controller = new ModernAudioRouteController(context, routeOptions, deviceWatcher, routeState, routes, deviceSelector);
                        } else {
                            controller = new LegacyAudioRouteController(context, false, routeOptions, routes);
                        }
                        // The listener is attached and the controller configured before it is
                        // stored, so the coordinator never holds a controller without a listener.
                        AudioRouteCoordinator.attachListener(controller, routeListener);
                        controller.configure(new RouteEventHandler(6));
                        coordinator.controller = controller;
                    }
                    // start and applyRoutes run once per coordinator; later requests with other
                    // routes do not reapply them.
                    if (!coordinator.started) {
                        controller.start();
                        controller.applyRoutes(routes);
                        coordinator.started = true;
                        return;
                    }
                    return;
                case 19:
                    JavaAudioDeviceModule audioDeviceModule = (JavaAudioDeviceModule) this.target;
                    Handler resultHandler = ((AudioModuleHost) this.payload).mainHandler;
                    MethodResultWrapper stopResult = (MethodResultWrapper) this.extra;
                    try {
                        // Success and failure are both posted to the host's main handler, so the
                        // result wrapper is only ever touched on that handler's thread.
                        audioDeviceModule.requestStopRecording();
                        resultHandler.post(new ResultSuccessTask(stopResult, 3));
                        return;
                    } catch (Throwable t) {
                        resultHandler.post(new ResultErrorTask(stopResult, t, 0));
                        return;
                    }
                case 20:
                    MainActivity mainActivity = (MainActivity) this.target;
                    ArrayList uris = (ArrayList) this.payload;
                    MethodResultWrapper importCallback = (MethodResultWrapper) this.extra;
                    // drop earlier imports older than a day
                    File importsDir = new File(mainActivity.getCacheDir(), "imports");
                    if (importsDir.isDirectory()) {
                        // 86400000 ms is 24 × 60 × 60 × 1000. A file last modified 25 hours ago
                        // falls below the cutoff and is deleted; one modified 23 hours ago stays.
                        long cutoff = System.currentTimeMillis() - 86400000;
                        // listFiles returns null on an I/O error, in which case the cleanup is
                        // skipped.
                        File[] oldFiles = importsDir.listFiles();
                        if (oldFiles != null) {
                            for (File oldFile : oldFiles) {
                                if (oldFile.lastModified() < cutoff) {
                                    FileUtils.deleteRecursively(oldFile);
                                }
                            }
                        }
                    }
                    ArrayList imported = new ArrayList();
                    Iterator it = uris.iterator();
                    while (it.hasNext()) {
                        Uri uri = (Uri) it.next();
                        String displayName = null;
                        try {
                            // Asks the content resolver only for the display-name column. Only the
                            // first row is read.
                            Cursor cursor = mainActivity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        displayName = cursor.getString(0);
                                    }
                                } catch (Throwable readError) {
                                    try {
                                        throw readError;
                                    } catch (Throwable rethrownRead) {
                                        CloseUtils.closeFinally(cursor, readError);
                                        throw rethrownRead;
                                    }
                                }
                                cursor.close();
                            }
                        } catch (Exception e) {
                            displayName = null;
                        }
                        String fileName = displayName;
                        if (fileName == null) {
                            // For example, a URI with no display name read at millisecond 1700
                            // becomes "import_1700".
                            fileName = "import_" + System.currentTimeMillis();
                        }
                        // Each picked file gets a directory of its own: the current millisecond,
                        // then its place among the files imported so far.
                        File importDir = new File(mainActivity.getCacheDir(), "imports/" + System.currentTimeMillis() + "-" + imported.size());
                        // Because of the count suffix, two files imported within the same
                        // millisecond still get different directories, for example "…/1700-0" and
                        // "…/1700-1".
                        importDir.mkdirs();
                        // Slashes in the display name are replaced so it cannot add path levels;
                        // "a/b.txt" is written as "a_b.txt".
                        File importFile = new File(importDir, fileName.replace('/', '_'));
                        Map importEntry = null;
                        try {
                            InputStream input = mainActivity.getContentResolver().openInputStream(uri);
                            if (input != null) {
                                try {
                                    // Each stream is closed on both paths: on an error,
                                    // closeFinally closes it with that error attached before the
                                    // error is rethrown, and on success the plain close calls run.
                                    FileOutputStream output = new FileOutputStream(importFile);
                                    try {
                                        // Copies in 64 KiB chunks.
                                        StreamCopy.copy(input, output, 65536);
                                    } catch (Throwable copyError) {
                                        try {
                                            throw copyError;
                                        } catch (Throwable rethrownCopy) {
                                            CloseUtils.closeFinally(output, copyError);
                                            throw rethrownCopy;
                                        }
                                    }
                                    output.close();
                                } catch (Throwable streamError) {
                                    try {
                                        throw streamError;
                                    } catch (Throwable rethrownStream) {
                                        CloseUtils.closeFinally(input, streamError);
                                        throw rethrownStream;
                                    }
                                }
                                input.close();
                                // Each imported file is reported as a two-entry map with "path"
                                // (the absolute cache path) and "name" (the unsanitized display
                                // name).
                                CoverEntry[] pairs = new CoverEntry[2];
                                String absolutePath = importFile.getAbsolutePath();
                                pairs[0] = new CoverEntry("path", absolutePath);
                                pairs[1] = new CoverEntry("name", fileName);
                                importEntry = MapUtilKt.mapOf(pairs);
                            } else {
                                CloseUtils.closeFinally(input, null);
                            }
                        } catch (Exception e) {
                            // A failed copy deletes the partial file; the directory created for it
                            // stays until a later cleanup passes the cutoff.
                            importFile.delete();
                        }
                        // URIs that could not be opened or copied are left out, so the reported
                        // list can be shorter than the list of URIs picked.
                        if (importEntry != null) {
                            imported.add(importEntry);
                        }
                    }
                    // The list goes back on the activity's main handler, once every URI has been
                    // tried.
                    mainActivity.mainHandler.post(new PairTask(27, importCallback, imported));
                    return;
                case 21:
                    MainActivity scanActivity = (MainActivity) this.target;
                    Context scanContext = (Context) this.payload;
                    MethodResultWrapper scanResult = (MethodResultWrapper) this.extra;
                    Object scanned;
                    try {
                        scanned = CrashRecords.collectCrashRecords(scanContext);
                    } catch (Throwable t) {
                        // Any Throwable while collecting crash records becomes a Failure marker
                        // instead of propagating.
                        scanned = new Failure(t);
                    }
                    // On failure the caller receives an empty list rather than an error.
                    if (scanned instanceof Failure) {
                        scanned = EmptyList.INSTANCE;
                    }
                    scanActivity.mainHandler.post(new ResultListTask(scanResult, (List) scanned, 0));
                    return;
                case 22:
                    MainActivity resolveActivity = (MainActivity) this.target;
                    List requested = (List) this.extra;
                    MethodResultWrapper resolveResult = (MethodResultWrapper) this.payload;
                    Object resolved;
                    try {
                        resolved = ApiCompat.mapEntries(requested);
                    } catch (Throwable t) {
                        // Same pattern as kind 21, except that a failure is reported as null
                        // instead of an empty list.
                        resolved = new Failure(t);
                    }
                    if (resolved instanceof Failure) {
                        resolved = null;
                    }
                    resolveActivity.mainHandler.post(new ResultListTask(resolveResult, (List) resolved, 1));
                    return;
                case 23:
                    PlaybackAnalytics analytics = (PlaybackAnalytics) this.target;
                    PeriodQueueSource queueSource = (PeriodQueueSource) this.payload;
                    PeriodId readingPeriod = (PeriodId) this.extra;
                    EventCollector collector = analytics.collector;
                    // The tracker's queue is replaced by an immutable copy of this snapshot, so
                    // later changes to the source don't reach it.
                    PeriodList periods = queueSource.snapshot();
                    PeriodQueueTracker tracker = collector.queueTracker;
                    PlayerState player = collector.player;
                    player.getClass();
                    tracker.getClass();
                    tracker.queue = ImmutablePeriodList.copyOf(periods);
                    // The playing and reading periods are updated only for a non-empty queue. An
                    // empty snapshot keeps the previous values.
                    if (!periods.isEmpty()) {
                        tracker.playingPeriod = (PeriodId) periods.get(0);
                        readingPeriod.getClass();
                        tracker.readingPeriod = readingPeriod;
                    }
                    // The current period is only looked up when none is set yet. An existing one
                    // is kept even after the queue changes.
                    if (tracker.currentPeriod == null) {
                        tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, tracker.queue, tracker.playingPeriod, tracker.period);
                    }
                    // The timelines are refreshed on every call, whether or not the queue was
                    // empty.
                    tracker.updateTimelines(((PlayerBase) player).currentTimeline());
                    return;
                case 24:
                    RecorderSurfaceTask surfaceTask = (RecorderSurfaceTask) this.target;
                    SurfaceRequestInfo surfaceRequest = (SurfaceRequestInfo) this.payload;
                    EncoderTimebase timebase = (EncoderTimebase) this.extra;
                    // A request whose future is already done falls straight through to the warning
                    // below.
                    if (!surfaceRequest.completion.future.isDone()) {
                        EncoderSession currentSession = surfaceTask.recorder.encoderSession;
                        boolean ignoreRequest = false;
                        // Session ordinals 0, 2 and 4 always get a new session. Ordinals 1 and 3
                        // are ignored only when the session already serves this same request and
                        // the recorder needs no reconfiguration. Any other ordinal is reported and
                        // the request is dropped without a warning.
                        switch (EnumOrdinals.ordinalOf(currentSession.state)) {
                            case 0:
                            case 2:
                            case 4:
                                break;
                            case 1:
                            case 3:
                                ignoreRequest = currentSession.surfaceRequest == surfaceRequest && !surfaceTask.recorder.shouldReconfigure();
                                break;
                            default:
                                EncoderProvider.reportUnhandled("State ", SessionStates.nameOf(currentSession.state), " is not handled");
                                return;
                        }
                        if (!ignoreRequest) {
                            VideoRecorder recorder = surfaceTask.recorder;
                            EncoderSession newSession = new EncoderSession(recorder.encoderProvider, recorder.queueExecutor, recorder.executor);
                            MediaSpecHolder mediaSpec = (MediaSpecHolder) VideoRecorder.requireValue(surfaceTask.recorder.mediaSpec);
                            DynamicRangeInfo dynamicRange = surfaceRequest.dynamicRange;
                            EncoderMimeInfo mimeInfo = EncoderConfigResolver.resolve(surfaceTask.recorder.capabilities, dynamicRange, mediaSpec);
                            VideoSpecInfo videoSpec = mediaSpec.videoSpec;
                            Size resolution = surfaceRequest.resolution;
                            Range frameRateRange = surfaceRequest.frameRateRange;
                            VideoProfileInfo profile = mimeInfo.profile;
                            ConfigSupplier configSupplier;
                            // A resolved profile selects the profile-based supplier. Without one,
                            // the default supplier builds the config from the same inputs minus
                            // the profile.
                            if (profile != null) {
                                ProfileConfigSupplier profileSupplier = new ProfileConfigSupplier();
                                configSupplier = profileSupplier;
                                profileSupplier.mimeType = mimeInfo.mimeType;
                                profileSupplier.timebase = timebase;
                                profileSupplier.videoSpec = videoSpec;
                                profileSupplier.resolution = resolution;
                                profileSupplier.profile = profile;
                                profileSupplier.dynamicRange = dynamicRange;
                                profileSupplier.frameRateRange = frameRateRange;
                            } else {
                                configSupplier = new DefaultConfigSupplier(mimeInfo.mimeType, timebase, videoSpec, resolution, dynamicRange, frameRateRange);
                            }
                            EncoderVideoConfig videoConfig = configSupplier.get();
                            // Only a config with an unspecified data space is adjusted, and only
                            // when the recorder's workaround flag is on and the quirk is present.
                            if (EqualityUtil.areEqual(videoConfig.dataSpace, ColorDataSpace.UNSPECIFIED)) {
                                MediaCodecDefaultDataSpaceQuirk dataSpaceQuirk = (MediaCodecDefaultDataSpaceQuirk) QuirkRegistry.quirks.get(MediaCodecDefaultDataSpaceQuirk.class);
                                if (surfaceTask.recorder.dataSpaceWorkaround && dataSpaceQuirk != null) {
                                    ColorDataSpace fallbackSpace = ColorDataSpace.FALLBACK;
                                    // The builder copies every field of the config and then
                                    // overwrites only the data space with the fallback.
                                    EncoderVideoConfigBuilder builder = new EncoderVideoConfigBuilder();
                                    builder.mimeType = videoConfig.mimeType;
                                    builder.profile = videoConfig.profile;
                                    builder.inputTimebase = videoConfig.inputTimebase;
                                    builder.resolution = videoConfig.resolution;
                                    builder.colorFormat = videoConfig.colorFormat;
                                    builder.dataSpace = videoConfig.dataSpace;
                                    builder.frameRate = videoConfig.frameRate;
                                    builder.captureFrameRate = videoConfig.captureFrameRate;
                                    builder.keyFrameInterval = videoConfig.keyFrameInterval;
                                    builder.bitrate = videoConfig.bitrate;
                                    builder.dataSpace = fallbackSpace;
                                    videoConfig = builder.build();
                                }
                            }
                            // The config is stored on the recorder before the session is
                            // configured, whether configuration later succeeds or not.
                            surfaceTask.recorder.encoderConfig = videoConfig;
                            PendingFuture configured;
                            // A fresh session is expected to be at ordinal 0. Otherwise the
                            // returned future is already failed with the state error, and the
                            // session is still installed below.
                            if (EnumOrdinals.ordinalOf(newSession.state) != 0) {
                                String message = "configure() shouldn't be called in ".concat(SessionStates.nameOf(newSession.state));
                                IllegalStateException stateError = new IllegalStateException(message);
                                configured = new CompletedFuture(1, stateError);
                            } else {
                                newSession.state = 2;
                                newSession.surfaceRequest = surfaceRequest;
                                CameraLog.debug("VideoEncoderSession", "Create VideoEncoderSession: " + newSession);
                                // Each completer starts with a placeholder tag that is then
                                // replaced by one naming the session. If the assignment in the try
                                // block throws, its future fails with that exception.
                                FutureCompleter releasedCompleter = new FutureCompleter();
                                releasedCompleter.cancellation = new SettableSignal();
                                CompleterFuture releasedFuture = new CompleterFuture(releasedCompleter);
                                releasedCompleter.future = releasedFuture;
                                releasedCompleter.tag = EnumOrdinals.class;
                                try {
                                    newSession.releasedCompleter = releasedCompleter;
                                    releasedCompleter.tag = "ReleasedFuture " + newSession;
                                } catch (Exception e) {
                                    releasedFuture.failWith(e);
                                }
                                newSession.releasedFuture = releasedFuture;
                                FutureCompleter readyCompleter = new FutureCompleter();
                                readyCompleter.cancellation = new SettableSignal();
                                CompleterFuture readyFuture = new CompleterFuture(readyCompleter);
                                readyCompleter.future = readyFuture;
                                readyCompleter.tag = EnumOrdinals.class;
                                try {
                                    newSession.readyToReleaseCompleter = readyCompleter;
                                    readyCompleter.tag = "ReadyToReleaseFuture " + newSession;
                                } catch (Exception e) {
                                    readyFuture.failWith(e);
                                }
                                newSession.readyToReleaseFuture = readyFuture;
                                CompleterFuture configureFuture = CloseUtils.futureOf(new ConfigureSessionJob(newSession, surfaceRequest, videoConfig));
                                // The session's callback runs on the session's own executor, once
                                // the configure job finishes.
                                FutureUtils.addCallback(configureFuture, new SessionCallback(10, newSession), newSession.sessionExecutor);
                                // Callers get a non-cancellable view, so cancelling it does not
                                // cancel the configure job.
                                configured = FutureUtils.nonCancellable(configureFuture);
                            }
                            VideoRecorder updatedRecorder = surfaceTask.recorder;
                            // The new session replaces the old one before configuration finishes.
                            // The recorder's callback then runs on the recorder's queue executor.
                            updatedRecorder.encoderSession = newSession;
                            FutureUtils.addCallback(configured, new MultiCallback(4, surfaceTask, newSession), updatedRecorder.queueExecutor);
                            return;
                        }
                    }
                    CameraLog.warn("Recorder", "Ignore the SurfaceRequest " + surfaceRequest + " isServiced: " + surfaceRequest.completion.future.isDone() + " VideoEncoderSession: " + surfaceTask.recorder.encoderSession + " has been configured with a persistent in-progress recording.");
                    return;
                case 25:
                    ConnectionHost connectionHost = (ConnectionHost) this.target;
                    ChannelHandle channel = (ChannelHandle) this.payload;
                    ConnectionState connectionState = (ConnectionState) this.extra;
                    ConnectionManager manager = connectionHost.manager;
                    Throwable failure = ((FailedState) connectionState).error;
                    PendingConnection pending = manager.pending;
                    // Only a failure on the channel that is still pending is acted on; failures
                    // from older channels are ignored.
                    if (pending != null && channel == pending.channel) {
                        // The pending field is cleared before finish is called, so anything that
                        // runs during finish sees no pending connection.
                        manager.pending = null;
                        ConnectionManager.finish(manager, pending, false, failure, new FailureTask(8, manager, failure), 2);
                    }
                    return;
                case 26:
                    SelectionBridge selectionBridge = (SelectionBridge) this.target;
                    String selectedKey = (String) this.payload;
                    SelectableItem selectedItem = (SelectableItem) this.extra;
                    SelectionState selectionState = (SelectionState) selectionBridge.holder.owner;
                    SelectionView selectionView = selectionState.view;
                    // The key is stored before the view refreshes, so the refresh sees the new
                    // selection.
                    selectionState.selectedKey = selectedKey;
                    ItemSnapshot snapshot = selectedItem.snapshot();
                    // A null snapshot skips the cache write and the dirty flag, but the view is
                    // still refreshed.
                    if (snapshot != null) {
                        SelectionAdapter adapter = selectionView.adapter;
                        adapter.cache.entries.put(selectedItem.position(), snapshot);
                        selectionView.dirty = true;
                    }
                    selectionView.refresh();
                    return;
                case 27:
                    ((EntryProcessor) this.target).process((EntryTarget) this.payload, (Map.Entry) this.extra);
                    return;
                case 28:
                    AtomicBoolean cancelled = (AtomicBoolean) this.target;
                    SurfaceUpdateRegistry updateRegistry = (SurfaceUpdateRegistry) this.payload;
                    SurfaceUpdate surfaceUpdate = (SurfaceUpdate) this.extra;
                    boolean onMainThread = ThreadChecks.isMainThread();
                    // Fails unless called on the main thread, and nothing is changed in that case.
                    Checks.checkState("Surface update cancellation should only occur on main thread.", onMainThread);
                    // The flag is set before the update is removed from both collections, so a
                    // holder of the flag sees the cancellation first.
                    cancelled.set(true);
                    updateRegistry.owner.pendingUpdates.remove(surfaceUpdate);
                    updateRegistry.updates.remove(surfaceUpdate);
                    return;
                default:
                    // Passes the renderer, buffer and frame to VideoFileRenderer.d unchanged.
                    VideoFileRenderer.d((VideoFileRenderer) this.target, (VideoFrame.I420Buffer) this.payload, (VideoFrame) this.extra);
                    return;
            }
        } catch (Throwable undeclared) {
            // Written as a throw so the compiler knows this path ends, although sneakyThrow itself
            // never returns.
            throw sneakyThrow(undeclared);
        }
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at runtime and the original throwable, checked or
        // not, is thrown without being wrapped.
        throw (T) thrown;
    }
}
