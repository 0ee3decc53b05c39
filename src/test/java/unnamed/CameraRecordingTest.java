/*
 * Robolectric tests that drive camera and recording helpers, most of them through TaskDispatcher,
 * whose task is picked by the constructor's argument types and, in most calls, a trailing kind
 * number. Each test builds the receiving objects directly, sets the fields a branch depends on,
 * runs the dispatcher once or more, and then reads those fields back to see what the task changed.
 * Callbacks go through a direct executor, so they have finished by the time run() returns and the
 * next assertion runs. One test puts a quirk into the static QuirkRegistry and clears it in a
 * finally block, so the other tests see an empty registry.
 */
package unnamed;

import static org.junit.Assert.*;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Size;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Camera and recording pieces: CaptureCallbackHandler, ForwardingCameraInfo, MediaImageFrame, TaskDispatcher kinds 1, 3, 7-10, 13-16, 24, 28. */
@RunWith(RobolectricTestRunner.class)
public class CameraRecordingTest {
    /**
     * Runs each task on the calling thread, so a callback handed to it has already run when the
     * dispatcher returns and no test has to wait.
     */
    private static final Executor DIRECT = Runnable::run;

    /**
     * Queues a pending request the way the session expects to find one: the completer and its
     * future point at each other, the request joins pendingRequests, and pendingCounter.count goes
     * up by one so the counter tracks the queue length. Returns the future so the test can see
     * when that request is settled.
     */
    private static CompleterFuture enqueue(RequestSession session, int id) {
        FutureCompleter completer = new FutureCompleter();
        completer.future = new CompleterFuture(completer);
        session.pendingRequests.add(new PendingRequest(id, completer));
        session.pendingCounter.count++;
        return completer.future;
    }

    /**
     * Builds capture request data whose only tag is the request id; a null id gives a capture that
     * matches no pending request.
     */
    private static CaptureRequestData request(Integer id) {
        return new CaptureRequestData(Collections.singletonMap(CaptureTags.REQUEST_ID, id));
    }

    @Test
    public void captureResultsSettleEveryRequestUpToTheirIdInOrder() throws Exception {
        RequestSession session = new RequestSession();
        CompleterFuture r3 = enqueue(session, 3), r4 = enqueue(session, 4), r5 = enqueue(session, 5), r6 = enqueue(session, 6);
        CaptureCallbackHandler handler = new CaptureCallbackHandler(session);
        // A completed capture with no id settles nothing, so all four queued requests are still
        // counted.
        handler.onCaptureCompleted(request(null), 1, null);
        assertEquals(4, session.pendingCounter.count);
        // Completing id 4 settles every queued request up to and including 4, in queue order: r3
        // and r4 both resolve to the unit value while r5 stays pending.
        handler.onCaptureCompleted(request(4), 1, null);
        assertSame(UnitHolder.INSTANCE, r3.get());
        assertSame(UnitHolder.INSTANCE, r4.get());
        assertFalse(r5.isDone());
        // A failure for id 5 fails r5, with a message that carries the failure reason, here 1.
        handler.onCaptureFailed(request(5), 2, new CaptureFailureData(1));
        try {
            r5.get();
            fail();
        } catch (java.util.concurrent.ExecutionException e) {
            assertEquals("Failed in framework level with CaptureFailure.reason = 1", e.getCause().getMessage());
        }
        // With ids 3, 4 and 5 settled, only id 6 is left, both in the counter and at the head of
        // the queue.
        assertFalse(r6.isDone());
        assertEquals(1, session.pendingCounter.count);
        assertEquals(6, session.pendingRequests.first().requestId);
    }

    @Test
    public void forwardingResolvesToTheInnermostImplementation() {
        // The one-slot array lets the proxy's handler return the proxy itself from
        // getImplementation. getCameraId answers "cam1" and every other method returns null.
        CameraInfoProvider[] self = new CameraInfoProvider[1];
        self[0] = (CameraInfoProvider) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {CameraInfoProvider.class},
                (proxy, method, args) -> method.getName().equals("getImplementation") ? self[0] : method.getName().equals("getCameraId") ? "cam1" : null);
        // Two anonymous forwarding layers wrap the proxy. getImplementation on the outer layer
        // must reach past both layers to the proxy, and getCameraId must be forwarded down to it.
        ForwardingCameraInfo outer = new ForwardingCameraInfo(new ForwardingCameraInfo(self[0]) { }) { };
        assertSame(self[0], outer.getImplementation());
        assertEquals("cam1", outer.getCameraId());
    }

    @Test
    public void closingTheFrameClosesItsImage() {
        AtomicBoolean closed = new AtomicBoolean();
        // A stub Image with two null planes and timestamp 77; close() sets a flag so the test can
        // see that the frame passed its close on.
        Image image = new Image() {
            public int getFormat() { return 35; }
            public int getWidth() { return 4; }
            public int getHeight() { return 2; }
            public long getTimestamp() { return 77; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[] {null, null}; }
            public void close() { closed.set(true); }
        };
        MediaImageFrame frame = new MediaImageFrame(image);
        assertEquals(2, frame.getPlanes().length);
        // The frame's metadata is a BasicFrameInfo carrying the image's timestamp.
        assertEquals(77, ((BasicFrameInfo) frame.getMetadata()).timestamp);
        frame.close();
        assertTrue(closed.get());
    }

    @Test
    public void kind1ReplacesTheAudioCallbackOnlyBeforeStart() {
        RecordingAudioSource source = new RecordingAudioSource();
        MultiCallback first = new MultiCallback(4, null, null);
        // With the source in its initial state, kind 1 installs the given callback.
        new TaskDispatcher(source, DIRECT, first, 1).run();
        assertSame(first, source.callback);
        // After state is set to 1, a second kind-1 task leaves the first callback in place.
        source.state = 1;
        new TaskDispatcher(source, DIRECT, new MultiCallback(4, null, null), 1).run();
        assertSame(first, source.callback);
    }

    @Test
    public void kind3SetsTheStreamCallbackOnceAndOnlyBeforeStart() {
        // A real AudioRecord (microphone, 16000 Hz, mono, 16-bit PCM, 4096-byte buffer) backs the
        // stream that kind 3 registers its recording callback on.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096);
        AudioStreamOwner owner = new AudioStreamOwner(new RecordingAudioStream(record));
        QueueExecutor executor = new QueueExecutor(DIRECT);
        AudioStreamCallback callback = silenced -> { };
        // The first kind-3 run registers a recording callback on the stream.
        new TaskDispatcher(owner, callback, executor, 3).run();
        RecordingConfigCallback registered = owner.stream.recordingCallback;
        assertNotNull(registered);
        // A second run with the same callback keeps the same registered object, and the stream
        // holds the executor that was passed in.
        new TaskDispatcher(owner, callback, executor, 3).run();
        assertSame(registered, owner.stream.recordingCallback);
        assertSame(executor, owner.stream.callbackExecutor);
        // A started stream and a released stream each make kind 3 throw IllegalStateException.
        // started is reset before released is set, so each flag is tested on its own.
        owner.stream.started.set(true);
        assertThrows(IllegalStateException.class, () -> new TaskDispatcher(owner, callback, executor, 3).run());
        owner.stream.started.set(false);
        owner.stream.released.set(true);
        assertThrows(IllegalStateException.class, () -> new TaskDispatcher(owner, callback, executor, 3).run());
    }

    @Test
    public void kinds7To10ApplyTheRangeOrFailAndPickByActive() {
        PrimarySessionHost primary = new PrimarySessionHost(new DynamicRangeSession());
        FutureCompleter done = new FutureCompleter();
        done.future = new CompleterFuture(done);
        DynamicRangeInfo sdr = new DynamicRangeInfo(MediaFormat.COLOR_TRANSFER_SDR_VIDEO, 8);
        // The form without a kind number applies the dynamic range to the primary host's session
        // and completes the future.
        new TaskDispatcher(primary, sdr, done).run();
        assertTrue(done.future.isDone());
        assertSame(sdr, primary.session.dynamicRange);
        SecondarySessionHost secondary = new SecondarySessionHost(new DynamicRangeSession());
        FutureCompleter failed = new FutureCompleter();
        failed.future = new CompleterFuture(failed);
        // With a secondary host and a range of (0, 0), the future fails and the session's range
        // stays null.
        new TaskDispatcher(secondary, new DynamicRangeInfo(0, 0), failed).run();
        assertThrows(java.util.concurrent.ExecutionException.class, failed.future::get);
        assertNull(secondary.session.dynamicRange);
        List<String> ran = new ArrayList<>();
        // With primary marked active, kind 8 runs the first runnable. Kind 10 on the secondary
        // host, whose active flag the test never sets, runs the second. The order is therefore on,
        // off.
        primary.active = true;
        new TaskDispatcher(primary, (Runnable) () -> ran.add("on"), (Runnable) () -> ran.add("off"), 8).run();
        new TaskDispatcher(secondary, (Runnable) () -> ran.add("on"), (Runnable) () -> ran.add("off"), 10).run();
        assertEquals(Arrays.asList("on", "off"), ran);
    }

    /**
     * Records encoder callbacks in the order they arrive: an error as the error object, a stop as
     * the string "stop".
     */
    private static class Listener implements EncoderListener {
        final List<Object> events = new ArrayList<>();
        public void onEncodeError(EncodeError error) { events.add(error); }
        public void onEncodeStop() { events.add("stop"); }
    }

    @Test
    public void kinds13And16TellTheEncoderListener() {
        Listener listener = new Listener();
        Throwable cause = new RuntimeException("codec died");
        // This constructor form, given 0, a message and a cause, delivers one EncodeError carrying
        // that message and that cause.
        new TaskDispatcher(listener, 0, "encode failed", cause).run();
        EncodeError error = (EncodeError) listener.events.get(0);
        assertEquals("encode failed", error.getMessage());
        assertSame(cause, error.getCause());
        // An encoder with no codec, format or input. Of the two kind-16 runs, one before and one
        // after the state is set to 8, exactly one reports a stop, so only "stop" follows the
        // error.
        CodecEncoder encoder = new CodecEncoder("enc", null, null, null);
        new TaskDispatcher(new EncoderHandle(encoder), DIRECT, listener, 16).run();
        encoder.state = 8;
        new TaskDispatcher(new EncoderHandle(encoder), DIRECT, listener, 16).run();
        assertEquals(Arrays.asList(error, "stop"), listener.events);
    }

    /**
     * Builds a 320x240 AVC codec, configures it to encode, wraps it with the given input object
     * and starts it. The kind-14 test passes a surface input and a plain object to reach its two
     * branches.
     */
    private static CodecEncoder startedEncoder(Object input) throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        CodecEncoder encoder = new CodecEncoder("enc", codec, format, input);
        encoder.start();
        return encoder;
    }

    @Test
    public void kind14FlushesSurfaceInputStopsOtherwiseAndRestoresTheState() throws Exception {
        CodecEncoder surface = startedEncoder(new SurfaceEncoderInput(null));
        // With a surface input, kind 14 flushes the codec and releases the input. The runnable
        // sets state 7, yet the encoder ends at 9.
        new TaskDispatcher(surface, new ArrayList<>(), (Runnable) () -> surface.state = 7, 14).run();
        assertTrue(surface.codecFlushed);
        assertTrue(surface.inputReleased);
        assertEquals(9, surface.state);
        CodecEncoder buffers = startedEncoder("buffer input");
        // Input that is not a surface is never flushed. Here the runnable sets state 6 and the
        // encoder ends at 3.
        new TaskDispatcher(buffers, new ArrayList<>(), (Runnable) () -> buffers.state = 6, 14).run();
        assertFalse(buffers.codecFlushed);
        assertEquals(3, buffers.state);
    }

    @Test
    public void kind15StoresTheObserverAndSendsItTheCurrentValue() {
        ObserverRegistry registry = new ObserverRegistry(new ObservedValue("v1", null));
        List<Object> seen = new ArrayList<>();
        StateObserver observer = new StateObserver() {
            public void onNewData(Object value) { seen.add(value); }
            public void onError(Throwable error) { seen.add(error.getMessage()); }
        };
        // The first registration delivers the current value "v1" through onNewData on the direct
        // executor.
        new TaskDispatcher(registry, observer, DIRECT, 15).run();
        // The current value now holds an error. Registering the same observer with another
        // executor delivers onError through that executor, which is why "other" comes before
        // "broken".
        registry.currentValue = new ObservedValue(null, new Exception("broken"));
        Executor other = task -> { seen.add("other"); task.run(); };
        new TaskDispatcher(registry, observer, other, 15).run();
        assertEquals(Arrays.asList("v1", "other", "broken"), seen);
        // The registry keeps one entry per observer, mapped to the executor from its latest
        // registration.
        assertEquals(Collections.singletonMap(observer, other), registry.observers);
    }

    @Test
    public void kind24ConfiguresANewEncoderSessionOnce() {
        // An AVC profile giving 10 Mbit/s at 30 fps for 1920x1080, with bit depths of 8.
        VideoProfileInfo avc = new VideoProfileInfo(MediaFormat.MIMETYPE_VIDEO_AVC, 8, 8, 10_000_000, 30, 1920, 1080);
        // The media spec gives 8 Mbit/s at 25 fps, which the HLG request below ends up using.
        ObserverRegistry spec = new ObserverRegistry(new ObservedValue(new MediaSpecHolder(0, new VideoSpecInfo(8_000_000, 25)), null));
        VideoRecorder recorder = new VideoRecorder(new EncoderProvider(), DIRECT, spec, Collections.singletonList(avc));
        recorder.dataSpaceWorkaround = true;
        SurfaceRequestInfo request = new SurfaceRequestInfo(new Size(1280, 720), new Range<>(15, 30), new DynamicRangeInfo(MediaFormat.COLOR_TRANSFER_SDR_VIDEO, 8));
        RecorderSurfaceTask task = new RecorderSurfaceTask(recorder);
        // The data-space quirk is present only for this one run. Together with dataSpaceWorkaround
        // it makes the config take ColorDataSpace.FALLBACK.
        QuirkRegistry.quirks.put(MediaCodecDefaultDataSpaceQuirk.class, new MediaCodecDefaultDataSpaceQuirk());
        try {
            new TaskDispatcher(task, request, EncoderTimebase.UPTIME, 24).run();
        } finally {
            QuirkRegistry.quirks.clear();
        }
        EncoderVideoConfig config = recorder.encoderConfig;
        assertEquals(8, config.profile);
        // 4,444,444 matches the profile's 10,000,000 scaled by the pixel ratio
        // (1280*720)/(1920*1080) = 921,600/2,073,600; the target of 30 fps equals the profile's
        // 30, so the frame rate adds no factor.
        assertEquals(4_444_444, config.bitrate);
        assertEquals(30, config.frameRate);
        assertSame(ColorDataSpace.FALLBACK, config.dataSpace);
        // The session is READY and shares its encoder with the recorder. The request's completion
        // is done, but the session's release future is not.
        EncoderSession session = recorder.encoderSession;
        assertEquals("READY", SessionStates.nameOf(session.state));
        assertNotNull(session.encoder);
        assertSame(session.encoder, recorder.videoEncoder);
        assertTrue(request.completion.future.isDone());
        assertFalse(session.releasedFuture.isDone());
        // The serviced request is not configured again.
        new TaskDispatcher(task, request, EncoderTimebase.UPTIME, 24).run();
        assertSame(session, recorder.encoderSession);
        // No supported profile: the spec's bitrate.
        SurfaceRequestInfo hdr = new SurfaceRequestInfo(new Size(1280, 720), new Range<>(0, 0), new DynamicRangeInfo(MediaFormat.COLOR_TRANSFER_HLG, 10));
        // A 10-bit HLG request gets a new session. Its config switches to HEVC with the BT.2020
        // color standard and takes both the bitrate and the frame rate from the spec.
        new TaskDispatcher(task, hdr, EncoderTimebase.UPTIME, 24).run();
        assertNotSame(session, recorder.encoderSession);
        assertEquals(MediaFormat.MIMETYPE_VIDEO_HEVC, recorder.encoderConfig.mimeType);
        assertEquals(8_000_000, recorder.encoderConfig.bitrate);
        assertEquals(25, recorder.encoderConfig.frameRate);
        assertEquals(MediaFormat.COLOR_STANDARD_BT2020, recorder.encoderConfig.dataSpace.standard);
    }

    @Test
    public void kind28CancelsAnUpdateOnlyOnTheMainThread() throws Exception {
        // The update sits in both the registry's list and the owner's pending list, so the test
        // can check that cancelling empties both.
        SurfaceUpdateRegistry registry = new SurfaceUpdateRegistry(new SurfaceUpdateOwner());
        SurfaceUpdate update = new SurfaceUpdate();
        registry.updates.add(update);
        registry.owner.pendingUpdates.add(update);
        AtomicBoolean cancelled = new AtomicBoolean();
        Throwable[] offMain = new Throwable[1];
        // On a worker thread the task throws IllegalStateException and cancels nothing. The
        // throwable is stored so the test thread can check it after join.
        Thread worker = new Thread(() -> {
            try {
                new TaskDispatcher(cancelled, registry, update, 28).run();
            } catch (Throwable t) {
                offMain[0] = t;
            }
        });
        worker.start();
        worker.join();
        assertTrue(offMain[0] instanceof IllegalStateException);
        assertFalse(cancelled.get());
        // On the test thread, which Robolectric runs as the main looper thread, the same task sets
        // the flag and removes the update from both lists.
        new TaskDispatcher(cancelled, registry, update, 28).run();
        assertTrue(cancelled.get());
        assertTrue(registry.updates.isEmpty() && registry.owner.pendingUpdates.isEmpty());
    }
}
