/*
 * These tests run TaskDispatcher with different argument sets, where the final int picks the task
 * that run() performs. The tasks cover job news reaching the listener of the matching run, routing
 * a call to the first available preferred audio device, legacy speaker/headset switching, replies
 * to stop-recording requests, and failing a pending connection. Every listener writes into the
 * shared seen list, and each assertion compares the order of events collected there.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Looper;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.webrtc.audio.JavaAudioDeviceModule;

@RunWith(RobolectricTestRunner.class)
public class VoiceTaskDispatchTest {
    /**
     * JUnit makes a new instance for each test, so seen starts empty in every test.
     */
    final List<Object> seen = new ArrayList<>();
    final Context context = RuntimeEnvironment.getApplication();
    final AudioManager am = context.getSystemService(AudioManager.class);

    @Test
    public void jobNewsReachTheListenerOfThatRun() {
        JobCallbackHub hub = new JobCallbackHub();
        JobKeys keys = new JobKeys();
        // Only job "sync" run 2 has a listener. Kinds 4 and 5 deliver its state and its result,
        // while the FINISHED news for run 1 finds no listener and adds nothing.
        hub.listeners.put("sync#2", seen::add);
        JobResult result = new JobResult(true, "ok");
        new TaskDispatcher(hub, keys, new TrackedJob("sync", 2), JobState.RUNNING, 4).run();
        new TaskDispatcher(hub, keys, new TrackedJob("sync", 2), result, 5).run();
        new TaskDispatcher(hub, keys, new TrackedJob("sync", 1), JobState.FINISHED, 4).run();
        assertEquals(List.of(JobState.RUNNING, result), seen);
    }

    /**
     * Robolectric's builder supplies a fake AudioDeviceInfo of the given type for the shadow audio
     * manager.
     */
    static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    @Test
    public void callRoutesToThePreferredAvailableDevice() {
        ShadowAudioManager shadow = shadowOf(am);
        AudioDeviceInfo speaker = device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        AudioDeviceInfo headset = device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
        // At first only the speaker is available, so the request for bluetooth then speaker falls
        // back to the speaker and reports "speaker".
        shadow.addAvailableCommunicationDevice(speaker, false);
        AudioRouteCoordinator coordinator = new AudioRouteCoordinator(context);
        AudioRouteListener listener = seen::add;
        new TaskDispatcher(coordinator, listener, new AudioRouteRequest(List.of("bluetooth", "speaker")), 18).run();
        assertEquals(List.of("speaker"), seen);
        assertSame(speaker, am.getCommunicationDevice());
        // Routing a call also switches the mode to MODE_IN_COMMUNICATION and requests
        // AUDIOFOCUS_GAIN.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadow.getLastAudioFocusRequest().durationHint);
        AudioRouteController controller = coordinator.controller;
        // A second request naming only an unavailable earpiece keeps the same controller and
        // reports nothing more, so seen still holds one entry.
        new TaskDispatcher(coordinator, listener, new AudioRouteRequest(List.of("earpiece")), 18).run();
        assertSame(controller, coordinator.controller);
        assertEquals(1, seen.size());
        // a headset coming in is picked
        shadow.addAvailableCommunicationDevice(headset, true);
        // The device-added callback is posted to the main looper and runs only when the looper is
        // idled. The coordinator then moves to the headset because the earlier request listed
        // bluetooth first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("speaker", "bluetooth"), seen);
        assertSame(headset, am.getCommunicationDevice());
    }

    @Test
    public void legacyRoutesBySpeakerAndHeadsetSwitches() {
        LegacyAudioRouteController legacy = new LegacyAudioRouteController(context, false, new RouteOptions(1), null);
        legacy.listener = seen::add;
        // With no wired headset present, the legacy controller turns the speakerphone on. Once
        // setWiredHeadsetOn(true) is set, the same preferences pick "wired" and turn the
        // speakerphone off, and each switch is reported.
        legacy.applyRoutes(List.of("wired", "speaker"));
        assertTrue(am.isSpeakerphoneOn());
        am.setWiredHeadsetOn(true);
        legacy.applyRoutes(List.of("wired", "speaker"));
        assertFalse(am.isSpeakerphoneOn());
        assertEquals(List.of("speaker", "wired"), seen);
    }

    @Test
    public void stopRecordingAnswersOnTheMainThread() {
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 3200);
        // Recording is started so that the first stop succeeds and the second one finds nothing
        // recording.
        record.startRecording();
        JavaAudioDeviceModule module = new JavaAudioDeviceModule(record);
        MethodResultWrapper reply = new MethodResultWrapper(new MethodResultSink() {
            public void success(Object result) {
                seen.add("ok");
            }

            public void error(String code, String message, Object details) {
                seen.add(code + ": " + message);
            }

            public void notImplemented() {
            }
        });
        AudioModuleHost host = new AudioModuleHost();
        // Kind 19 stops the recording right away but posts its reply to the main looper. That is
        // why seen stays empty until the idle call, which then delivers the success and the
        // "stopRecordingFailed" error in order.
        new TaskDispatcher(module, host, reply, 19).run();
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
        new TaskDispatcher(module, host, reply, 19).run();
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok", "stopRecordingFailed: not recording"), seen);
    }

    @Test
    public void onlyTheStillPendingChannelFails() {
        ConnectionManager manager = new ConnectionManager();
        ChannelHandle channel = new ChannelHandle("call");
        PendingConnection pending = new PendingConnection(channel, seen::add);
        manager.pending = pending;
        Exception error = new Exception("ice failed");
        ConnectionHost host = new ConnectionHost(manager);
        FailedState failed = new FailedState(error);
        // A failure on a channel other than the pending one leaves the pending connection
        // untouched. The matching channel clears pending, stores the error as lastFailure and
        // passes it to the pending callback.
        new TaskDispatcher(host, new ChannelHandle("old"), failed, 25).run();
        assertSame(pending, manager.pending);
        new TaskDispatcher(host, channel, failed, 25).run();
        assertNull(manager.pending);
        assertSame(error, manager.lastFailure);
        assertEquals(List.of(error), seen);
    }
}
