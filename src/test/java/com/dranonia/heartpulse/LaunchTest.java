/*
 * Checks app start and shutdown under Robolectric. DartSide.launch builds the activity, and the
 * tests check the launch intent, the number of routers in ChannelRegistry and the teardown that
 * empties it. They also check how the launcher alias reuses an existing task and how the host and
 * power channels answer.
 */
package com.dranonia.heartpulse;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;

import com.dranonia.heartpulse.start.DartSide;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;

import unnamed.ChannelRegistry;
import unnamed.PlaybackStateHolder;
import unnamed.ScreenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and teardown, host calls, power. */
@RunWith(RobolectricTestRunner.class)
public final class LaunchTest {

    @Test
    public void launchRegistersEveryRouterAndDestroyTearsThemDown() {
        // The launch intent must name MainActivity relative to the application package and carry
        // FLAG_ACTIVITY_NEW_TASK. Registration is checked by count alone, so adding or removing a
        // router changes the expected 15.
        DartSide dart = DartSide.launch(System.out);
        assertEquals(ComponentName.createRelative(dart.app, ".MainActivity"), dart.activity.getIntent().getComponent());
        assertTrue((dart.activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(15, ChannelRegistry.INSTANCE.handlers.size());
        // An audio-becoming-noisy broadcast must reach the Dart side as a playback pause. settle()
        // runs the queued work before the last invocation is read.
        dart.activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        dart.settle();
        assertEquals("heartpulse/playback.pause(null)", dart.invoked.get(dart.invoked.size() - 1).toString());

        // Destroying the activity must unregister every handler and null the static channels and
        // the session controller.
        dart.controller.pause().stop().destroy();
        assertTrue(ChannelRegistry.INSTANCE.handlers.isEmpty());
        assertNull(PlaybackStateHolder.channel);
        assertNull(ScreenRecorder.channel);
        assertNull(VoiceSessionService.sessionController);
    }

    @Test
    public void launcherRaisesAnExistingTaskInsteadOfStartingAnother() {
        // Fakes one app task whose base intent is MainActivity. The alias must find it, move it to
        // the front, start nothing and finish itself.
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = new Intent(app, MainActivity.class);
        shadowOf(task).setTaskInfo(info);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));

        ActivityController<LauncherAliasActivity> alias = Robolectric.buildActivity(LauncherAliasActivity.class).setup();
        assertTrue(shadowOf(task).hasMovedToFront());
        assertNull(shadowOf(alias.get()).getNextStartedActivity());
        assertTrue(alias.get().isFinishing());
    }

    @Test
    public void hostAndPowerCallsAnswerFromTheSystem() {
        DartSide dart = DartSide.launch(System.out);
        // Power save mode is set on the shadow PowerManager, so isLowPowerEnabled reports the
        // system value. Unknown methods on either channel answer notImplemented.
        shadowOf(dart.app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        assertEquals(Boolean.TRUE, dart.call("power", "isLowPowerEnabled", null).value);
        assertEquals("notImplemented", dart.call("power", "other", null).kind);
        assertEquals(Boolean.TRUE, dart.call("host", "moveTaskToBack", null).value);
        // statusBarVisible only needs to succeed, and neither it nor moveTaskToBack may finish the
        // activity.
        DartSide.Answer visible = dart.call("host", "statusBarVisible", null);
        assertEquals("success", visible.kind);
        assertFalse(dart.activity.isFinishing());
        assertEquals("notImplemented", dart.call("host", "unknown", null).kind);
    }
}
