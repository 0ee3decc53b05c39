/*
 * Exercises the voice_session channel and VoiceSessionService. startPublishing and setSuspended
 * shape the foreground notification and the service type. The 关麦 and 挂断 actions either call back
 * into Dart or, with no sessionController, act on the service alone. shown() reads the
 * notification as title, text and action titles, and foregroundType() reads the running service.
 */
package com.dranonia.heartpulse;

import android.app.Notification;
import android.content.pm.ServiceInfo;

import com.dranonia.heartpulse.start.DartSide;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice session: router 4 and VoiceSessionService. */
@RunWith(RobolectricTestRunner.class)
public final class VoiceSessionTest {
    private DartSide dart;

    @Before
    public void launch() {
        // The service's static flags are reset and roomType is set to living before each launch,
        // so every test starts idle.
        VoiceSessionService.inCall = false;
        VoiceSessionService.publishing = false;
        VoiceSessionService.roomType = "living";
        VoiceSessionService.sessionActive = false;
        dart = DartSide.launch(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void close() {
        dart.controller.pause().stop().destroy();
    }

    private void call(String method, Object arguments) {
        // Every channel call here must succeed, or the test stops at that call.
        assertEquals("success", dart.call("voice_session", method, arguments).kind);
    }

    /** The notification's title, text and action titles. */
    private List<String> shown() {
        Notification notification = dart.notifications().get(0);
        List<String> parts = new ArrayList<>(Arrays.asList(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        // The null check covers a notification with no actions, as while publishing unsuspended.
        for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
            parts.add(notification.actions[i].title.toString());
        }
        return parts;
    }

    private int foregroundType() {
        return dart.services.get(VoiceSessionService.class).get().getForegroundServiceType();
    }

    @Test
    public void publishSuspendMuteHangupStop() throws Exception {
        // With RECORD_AUDIO granted, the service runs as microphone plus media playback. Once
        // muted, the microphone type is dropped.
        shadowOf(dart.app).grantPermissions("android.permission.RECORD_AUDIO");
        call("startPublishing", null);
        assertEquals(Arrays.asList("正在语音房里 · 麦克风开着", "屏幕关掉也能继续说话；麦只由你自己开关"), shown());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, foregroundType());
        // The room key bedroom becomes 卧室 in the title, and suspending adds the 关麦 and 挂断 actions.
        call("setSuspended", Map.of("suspended", true, "room", "bedroom"));
        assertEquals(Arrays.asList("正在卧室语音（挂起中）", "切到后台也在传你的声音；点「关麦」或「挂断」随时停", "关麦", "挂断"), shown());
        dart.tap("关麦");
        assertEquals("heartpulse/voice_session.mute(null)", dart.invoked.get(0).toString());
        assertEquals(Arrays.asList("正在卧室语音（挂起中）", "切到后台也能继续听；点「挂断」退出语音", "挂断"), shown());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, foregroundType());
        // With a controller present, hangup only tells Dart: the session stays active until the
        // stop call.
        dart.tap("挂断");
        assertEquals("heartpulse/voice_session.hangup(null)", dart.invoked.get(1).toString());
        assertTrue(VoiceSessionService.sessionActive);
        call("stop", null);
        assertFalse(VoiceSessionService.sessionActive);
    }

    /**
     * setSuspended alone starts nothing; no room reads 客厅; the microphone type needs RECORD_AUDIO.
     * With no controller, mute only changes the notification and hangup stops the service.
     */
    @Test
    public void rulesAndHangupWithoutController() throws Exception {
        VoiceSessionService.sessionController = null;
        call("setSuspended", Map.of("suspended", true));
        assertEquals(0, dart.services.size());
        // The earlier setSuspended flag still applies, so the first notification is already the
        // suspended form.
        call("startPublishing", null);
        assertEquals(Arrays.asList("正在客厅语音（挂起中）", "切到后台也在传你的声音；点「关麦」或「挂断」随时停", "关麦", "挂断"), shown());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, foregroundType());
        dart.tap("关麦");
        assertEquals(Arrays.asList("正在客厅语音（挂起中）", "切到后台也能继续听；点「挂断」退出语音", "挂断"), shown());
        // With no controller, hangup stops the service itself, clears inCall and the notification,
        // and invokes nothing on the Dart side.
        dart.tap("挂断");
        assertFalse(dart.services.containsKey(VoiceSessionService.class));
        assertFalse(VoiceSessionService.inCall);
        assertEquals(0, dart.notifications().size());
        assertEquals(0, dart.invoked.size());
    }
}
