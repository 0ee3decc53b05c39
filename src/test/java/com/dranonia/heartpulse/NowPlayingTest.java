/*
 * Drives the now-playing path: updateNowPlaying calls on the playback channel feed the media
 * session held by PlaybackStateHolder.service and its notification. Session callbacks and
 * notification taps come back as playback invocations on the Dart side. Each test pushes track
 * maps through update() and reads the session through session() and the notification through
 * actions(). widgetCommands instead destroys the activity and sends widget broadcasts with no
 * channel left.
 */
package com.dranonia.heartpulse;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.dranonia.heartpulse.start.DartSide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PlaybackStateHolder;
import unnamed.SessionImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Now playing (router 7, MediaPlaybackService) and playback commands (WidgetCommandReceiver). */
@RunWith(RobolectricTestRunner.class)
public final class NowPlayingTest {
    private DartSide dart;

    @Before
    public void launch() {
        // Cleared before launch so session() can only see a service started by this test.
        PlaybackStateHolder.service = null;
        dart = DartSide.launch(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void close() {
        // widgetCommands destroys the activity itself, so teardown runs here only when that has
        // not happened.
        if (!dart.activity.isDestroyed()) {
            dart.controller.pause().stop().destroy();
        }
    }

    private void update(Object... keysAndValues) {
        // Map.of is immutable and rejects null values, so the defaults are copied into a HashMap.
        // keysAndValues pairs then override them, and a pair such as trackKey, null stores a real
        // null.
        Map<String, Object> args = new HashMap<>(Map.of("title", "晴天", "artist", "周杰伦", "durationMs", 269000, "trackKey", "t1"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        dart.call("playback", "updateNowPlaying", args);
    }

    private static SessionImpl session() {
        // Only valid after an update has started the playback service.
        return PlaybackStateHolder.service.sessionHolder.impl;
    }

    private static String art() {
        Bitmap art = session().metadata.u.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        // Reports art as WIDTHxHEIGHT so sizes compare as one string, or null when the metadata
        // holds no album-art bitmap.
        return art == null ? null : art.getWidth() + "x" + art.getHeight();
    }

    private String actions() {
        StringBuilder titles = new StringBuilder();
        // Reads only the first posted notification and joins its action titles with spaces, e.g.
        // 上一首 暂停 下一首 while playing.
        for (Notification.Action action : dart.notifications().get(0).actions) {
            titles.append(action.title).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void nowPlayingSessionAndControls() throws Exception {
        update("positionMs", 1000, "isPlaying", true, "coverPalette", Arrays.asList(-16776961, -65536), "album", "叶惠美");
        MediaMetadata metadata = session().metadata.u;
        assertEquals("晴天 周杰伦 叶惠美 269000", metadata.getString(MediaMetadata.METADATA_KEY_TITLE) + " "
                + metadata.getString(MediaMetadata.METADATA_KEY_ARTIST) + " " + metadata.getString(MediaMetadata.METADATA_KEY_ALBUM)
                + " " + metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
        Notification notification = dart.notifications().get(0);
        assertEquals(session().sessionToken, notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION, MediaSession.Token.class));
        assertEquals("上一首 暂停 下一首", actions());
        // The session's callback stub is fetched by reflection so the test can call it as an
        // outside media controller would.
        MediaSession.CallbackStub controller = ReflectionHelpers.getField(session().session, "mCbStub");
        controller.onPlay("controller", 1, 1);
        controller.onPause("controller", 1, 1);
        controller.onNext("controller", 1, 1);
        controller.onPrevious("controller", 1, 1);
        controller.onSeekTo("controller", 1, 1, 42000L);
        dart.settle();
        // Taps map 上一首 to previous, 暂停 to toggle and 下一首 to next, so the expected list ends with
        // those three after the five controller commands.
        for (String action : new String[]{"上一首", "暂停", "下一首"}) {
            dart.tap(action);
        }
        assertEquals("[play(null), pause(null), next(null), previous(null), seek(42000), previous(null), toggle(null), next(null)]",
                dart.invoked.toString().replace("heartpulse/playback.", ""));
        // Clearing must stop the service, null the holder and cancel the notification.
        dart.call("playback", "clearNowPlaying", null);
        assertNull(PlaybackStateHolder.service);
        assertEquals(0, dart.notifications().size());
    }

    /** Tracks without a track key still refresh the notification's title and artist. */
    @Test
    public void notificationFollowsTracksWithoutKey() {
        update("trackKey", null, "isPlaying", true);
        update("trackKey", null, "isPlaying", true, "title", "稻香", "artist", "Jay");
        Notification notification = dart.notifications().get(0);
        assertEquals("稻香 Jay", notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The state is skipped within 1.5 s of where the last one would be now. */
    @Test
    public void updateSkippedNearTheExpectedPosition() {
        // Trace: the first state lands at 1000 ms. With no time passed the expected position is
        // still 1000, so 2500 is 1500 off and skipped, which shows the 1.5 s bound is inclusive.
        update("positionMs", 1000, "isPlaying", true);
        update("positionMs", 2500, "isPlaying", true);
        assertEquals(1000, session().playbackState.u);
        // After 10 s the expected position is 11000. So 9600 is 1400 off and skipped, while 13000
        // is 2000 off and stored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        update("positionMs", 9600, "isPlaying", true);
        assertEquals(1000, session().playbackState.u);
        update("positionMs", 13000, "isPlaying", true);
        assertEquals(13000, session().playbackState.u);
        // The position is unchanged but playback is paused, so the state change is stored. The
        // notification stops being ongoing and its middle action becomes 播放.
        update("positionMs", 13000, "isPlaying", false);
        assertEquals(PlaybackState.STATE_PAUSED, session().playbackState.E.getState());
        assertEquals(0, dart.notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals("上一首 播放 下一首", actions());
    }

    /** A cover file (halved while 1024+ px wide), else a two-colour palette, else no art. */
    @Test
    public void artFromCoverOrPalette() throws Exception {
        File cover = new File(dart.app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // 1200x900 is at least 1024 wide, so it is halved once to 600x450, which is below the
            // limit.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Integer> palette = Arrays.asList(-16776961, -65536);
        update("isPlaying", true, "artworkPath", cover.getPath(), "coverPalette", palette);
        assertEquals("600x450", art());
        // A new trackKey recomputes the art. Without artworkPath, the two-colour palette yields a
        // generated 512x512 image and a one-colour palette yields none.
        update("isPlaying", true, "trackKey", "t2", "coverPalette", palette);
        assertEquals("512x512", art());
        update("isPlaying", true, "trackKey", "t3", "coverPalette", Arrays.asList(-65536));
        assertNull(art());
    }

    /** 解锁歌词 shows while the overlay shows; tapping it unlocks the overlay. */
    @Test
    public void unlockActionWhileOverlayShows() throws Exception {
        // The overlay is shown and locked before the update, so the next notification carries the
        // extra action.
        ShadowSettings.setCanDrawOverlays(true);
        dart.call("desktop_lyric", "show", null);
        dart.call("desktop_lyric", "setStyle", Map.of("locked", true));
        update("isPlaying", true);
        assertEquals("上一首 暂停 下一首 解锁歌词", actions());
        dart.tap("解锁歌词");
        // Tapping the action must leave the overlay style unlocked, read back through the style
        // call.
        assertEquals(false, ((Map) dart.call("desktop_lyric", "style", null).value).get("locked"));
        dart.call("desktop_lyric", "hide", null);
        update("isPlaying", true, "positionMs", 90000);
        assertEquals("上一首 暂停 下一首", actions());
    }

    /** Playback commands (taps above reach the Dart side): with no channel, widgets stop playing and a toast shows. */
    @Test
    public void widgetCommands() throws Exception {
        // A widget snapshot that says playing is stored first. The activity is then destroyed so
        // no channel is left to receive commands.
        dart.app.getSharedPreferences("hp_widgets", 0).edit()
                .putString("snapshot", "{\"nowPlaying\":{\"title\":\"晴天\",\"isPlaying\":true}}").commit();
        dart.controller.pause().stop().destroy();
        Intent command = new Intent("com.dranonia.heartpulse.WIDGET_COMMAND").setClass(dart.app, WidgetCommandReceiver.class);
        // The same intent is reused, and putExtra replaces cmd. stop shows no toast, while next
        // shows the hint and rewrites the stored snapshot's isPlaying to false.
        dart.app.sendBroadcast(command.putExtra("cmd", "stop"));
        dart.settle();
        assertEquals(0, ShadowToast.shownToastCount());
        dart.app.sendBroadcast(command.putExtra("cmd", "next"));
        dart.settle();
        assertEquals("打开心魄后即可从桌面控制播放", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"nowPlaying\":{\"title\":\"晴天\",\"isPlaying\":false}}",
                dart.app.getSharedPreferences("hp_widgets", 0).getString("snapshot", null));
    }
}
