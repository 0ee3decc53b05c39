/*
 * Covers screen recording through the screen_record channel. start asks for RECORD_AUDIO (request
 * 7939) unless it is granted or was refused before, then for capture consent (7938), then starts
 * ScreenRecordService. Meanwhile ScreenRecorder's static state moves through AWAITING_CONSENT,
 * STARTING and RECORDING, then back to IDLE. Answers to start and stop may come later from the
 * service, so tests keep the DartSide.Answer and run settle() before reading it. The last two
 * tests drive ScreenRecordEncoder, ScreenRecordSession and AudioPipeline directly.
 */
package com.dranonia.heartpulse;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.os.Looper;

import com.dranonia.heartpulse.start.DartSide;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AudioPipeline;
import unnamed.ChannelRegistry;
import unnamed.MethodCallData;
import unnamed.RecordingState;
import unnamed.ScreenRecordEncoder;
import unnamed.ScreenRecordSession;
import unnamed.ScreenRecorder;
import unnamed.TaskRunnable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screen recording: router 3, the permission and consent steps, the service, the encoder. */
@RunWith(RobolectricTestRunner.class)
public final class ScreenRecordTest {
    private DartSide dart;

    @Before
    public void launch() {
        // ScreenRecorder keeps its state in static fields, so each test resets them before
        // launching.
        ScreenRecorder.state = RecordingState.IDLE;
        ScreenRecorder.pendingResult = null;
        ScreenRecorder.stopResult = null;
        ScreenRecorder.audioDenied = false;
        ScreenRecorder.context = null;
        dart = DartSide.launch(System.out);
    }

    /** Sent without waiting: the answer comes from the service, which only settle() runs. */
    private DartSide.Answer send(String method) {
        DartSide.Answer answer = new DartSide.Answer();
        ChannelRegistry.INSTANCE.send("heartpulse/screen_record", new MethodCallData(method, null), answer);
        dart.settle();
        return answer;
    }

    private String lastInvoked() {
        return dart.invoked.get(dart.invoked.size() - 1).toString();
    }

    @Test
    public void aGrantedConsentRecordsTheScreenIntoAnMp4UntilStop() {
        // With audio granted, start skips the permission request and waits for consent. Result
        // 7938 OK delivers it, and the pending start answers success once recording begins.
        shadowOf(dart.app).grantPermissions("android.permission.RECORD_AUDIO");
        DartSide.Answer start = dart.call("screen_record", "start", null);
        dart.result(7938, Activity.RESULT_OK, Collections.emptyList());
        assertEquals("success", start.kind);
        assertEquals(RecordingState.RECORDING, ScreenRecorder.state);
        assertTrue(lastInvoked().startsWith("heartpulse/screen_record.onStatus({recording=true"));
        ScreenRecordService service = (ScreenRecordService) dart.services.get(ScreenRecordService.class).get();
        assertTrue(service.virtualDisplay != null);
        // The virtual display draws ten frames into the video encoder.
        MediaCodec video = service.videoRecorder.videoEncoder;
        // Timestamps are microseconds from now, 33,333 µs apart (about 30 frames a second), and
        // each frame is 500 bytes.
        long t0 = System.nanoTime() / 1000L;
        for (int i = 0; i < 10; i++) {
            video.queueInputBuffer(video.dequeueInputBuffer(100_000L), 0, 500, t0 + i * 33_333L, 0);
        }
        // stop answers the output path. The file must sit in a screen_record directory and hold
        // more than the 10 x 500 bytes fed in, and the service must be gone.
        File mp4 = new File((String) dart.call("screen_record", "stop", null).value);
        assertEquals("screen_record", mp4.getParentFile().getName());
        assertTrue(mp4.length() > 10 * 500);
        assertTrue(dart.services.isEmpty());
    }

    @Test
    public void startAsksForAudioThenConsentAndReportsTheServiceFailing() {
        // Without RECORD_AUDIO, the first start stays unanswered (kind null) while the permission
        // is asked. Meanwhile a second start answers busy and a stop answers null.
        DartSide.Answer start = dart.call("screen_record", "start", null);
        assertNull(start.kind);
        assertEquals(7939, shadowOf(dart.activity).getLastRequestedPermission().requestCode);
        assertEquals("busy", dart.call("screen_record", "start", null).value);
        assertNull(dart.call("screen_record", "stop", null).value);

        // Refusing audio sets audioDenied and moves on to the consent request instead of failing
        // the start.
        dart.result(7939, Activity.RESULT_CANCELED, Collections.emptyList());
        assertTrue(ScreenRecorder.audioDenied);
        assertEquals(7938, shadowOf(dart.activity).peekNextStartedActivityForResult().requestCode);

        // Consent given: the service gets the projection extras, finds no MediaProjection here
        // and fails the start.
        dart.activity.onActivityResult(7938, Activity.RESULT_OK, new Intent());
        // After consent the state is STARTING. The service intent carries screen size, dpi and the
        // consent data, with appAudio false because audio was refused.
        assertEquals(RecordingState.STARTING, ScreenRecorder.state);
        Intent service = shadowOf(dart.app).peekNextStartedService();
        assertTrue(service.getIntExtra("width", 0) > 0 && service.getIntExtra("dpi", 0) > 0);
        assertFalse(service.getBooleanExtra("appAudio", true));
        assertTrue(service.getParcelableExtra("resultData", Intent.class) != null);
        // Running the service's work fails the start: Dart gets a status with recording false and
        // audio none, and no service is left.
        dart.settle();
        assertEquals("failed", start.value);
        assertEquals("heartpulse/screen_record.onStatus({recording=false, audioMode=none})", lastInvoked());
        assertEquals(RecordingState.IDLE, ScreenRecorder.state);
        assertTrue(dart.services.isEmpty());

        // Audio was refused once: the next start goes straight to consent.
        dart.call("screen_record", "start", null);
        assertEquals(RecordingState.AWAITING_CONSENT, ScreenRecorder.state);
    }

    @Test
    public void deniedConsentAnswersDeniedAndLateResultsAreIgnored() {
        shadowOf(dart.app).grantPermissions("android.permission.RECORD_AUDIO");
        DartSide.Answer start = dart.call("screen_record", "start", null);
        // Audio is already granted, so no permission is requested before consent.
        assertNull(shadowOf(dart.activity).getLastRequestedPermission());
        dart.result(7938, Activity.RESULT_CANCELED, Collections.emptyList());
        assertEquals("denied", start.value);
        assertEquals(RecordingState.IDLE, ScreenRecorder.state);
        // Neither a repeated consent nor a stray permission result starts anything.
        dart.activity.onActivityResult(7938, Activity.RESULT_OK, new Intent());
        dart.activity.onRequestPermissionsResult(7939, new String[0], new int[0]);
        assertNull(shadowOf(dart.app).peekNextStartedService());
        assertEquals(RecordingState.IDLE, ScreenRecorder.state);
    }

    @Test
    public void stopReachesTheServiceAndAServiceEndingEarlyResetsTheStart() {
        // State and context are forced as if recording, so stop reaches a service that never
        // recorded.
        ScreenRecorder.state = RecordingState.RECORDING;
        ScreenRecorder.context = dart.app;
        DartSide.Answer stop = send("stop");
        // The service was not recording: nothing usable, the stop answers null.
        assertEquals("success", stop.kind);
        assertNull(stop.value);
        assertEquals("heartpulse/screen_record.onStopped({path=null})", lastInvoked());
        assertEquals(RecordingState.IDLE, ScreenRecorder.state);

        DartSide.Answer start = dart.call("screen_record", "start", null);
        // The state is forced to STARTING, then a service is created and destroyed without
        // recording. Once the main looper idles, the pending start must answer failed.
        ScreenRecorder.state = RecordingState.STARTING;
        Robolectric.buildService(ScreenRecordService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", start.value);
    }

    @Test
    public void encoderAndMuxerWriteFedFramesAndPcm() throws Exception {
        File out = new File(dart.app.getCacheDir(), "t.mp4");
        long t0 = System.nanoTime() / 1000L;
        // Wired by hand at 320x240: both codecs are started, and the writer and audio threads run
        // the encoder and the session through TaskRunnable.
        ScreenRecordEncoder rec = new ScreenRecordEncoder(out, 320, 240, 2_000_000, t0);
        rec.videoEncoder.start();
        rec.audioEncoder.start();
        rec.writerThread = new Thread(new TaskRunnable(24, rec));
        rec.writerThread.start();
        ScreenRecordSession audio = new ScreenRecordSession(rec, t0, null, false);
        audio.running = true;
        audio.prepare();
        // 4800 silent samples are queued before the audio thread starts, so it has data to encode.
        audio.captureQueue.write(new short[4800], 0, 4800);
        audio.audioThread = new Thread(new TaskRunnable(23, audio));
        audio.audioThread.start();
        MediaCodec video = rec.videoEncoder;
        // Eleven input buffers: ten frames of 500 bytes, then an eleventh carrying END_OF_STREAM.
        for (int i = 0; i <= 10; i++) {
            int index = video.dequeueInputBuffer(100_000L);
            video.queueInputBuffer(index, 0, 500, t0 + i * 33_333L, i == 10 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        }
        // The pause gives both threads time to drain before audio stops and the encoder is checked
        // as stopped.
        Thread.sleep(300);
        audio.stopAudio();
        assertTrue(audio.samplesWritten >= 4800 && rec.stopped);
        assertTrue(rec.finishMuxer());
        // The file must exceed 10 x 500 bytes of video plus 4800 samples x 2 bytes = 9600 bytes of
        // PCM.
        assertTrue(out.length() > 5000 + 9600);

        // No video frame ever came: no usable file.
        ScreenRecordEncoder empty = new ScreenRecordEncoder(new File(out.getParent(), "e.mp4"), 320, 240, 2_000_000, 0L);
        empty.videoEncoder.start();
        assertFalse(empty.finishMuxer());
    }

    @Test
    public void callTapsAreMixedDownToMono48k() {
        // Stereo 16 kHz: frames (100, 300) and (-200, -200) become 200 and -200, three times as many.
        byte[] pcm = {100, 0, 44, 1, 56, -1, 56, -1};
        // The expected six samples step from 200 to -200 in thirds (67, -67). The last frame, with
        // nothing after it, appears three times as -200.
        short[] mono = AudioPipeline.toMono48k(pcm, 2, 16000);
        assertArrayEquals(new short[]{200, 67, -67, -200, -200, -200}, mono);
    }
}
