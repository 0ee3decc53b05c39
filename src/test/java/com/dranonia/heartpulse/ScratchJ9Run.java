package com.dranonia.heartpulse;

import android.app.Notification;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.content.Intent;
import com.dranonia.heartpulse.start.DartSide;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public final class ScratchJ9Run {
    static Map<String, Object> m(Object... kv) { Map<String, Object> r = new LinkedHashMap<>(); for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]); return r; }

    void dumpSession(DartSide d) {
        MediaPlaybackService s = PlaybackStateHolder.service;
        if (s == null) { System.out.println("  [no service]"); return; }
        SessionImpl impl = s.sessionHolder.impl;
        MediaMetadata md = impl.metadata == null ? null : impl.metadata.u;
        PlaybackState ps = org.robolectric.util.ReflectionHelpers.getField(impl.session, "mPlaybackState");
        Bitmap art = md == null ? null : md.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        System.out.println("  session: active=" + impl.session.isActive() + " title=" + (md == null ? null : md.getString(MediaMetadata.METADATA_KEY_TITLE))
            + " artist=" + (md == null ? null : md.getString(MediaMetadata.METADATA_KEY_ARTIST)) + " album=" + (md == null ? null : md.getString(MediaMetadata.METADATA_KEY_ALBUM))
            + " dur=" + (md == null ? null : md.getLong(MediaMetadata.METADATA_KEY_DURATION))
            + " art=" + (art == null ? null : art.getWidth() + "x" + art.getHeight() + " px(0,0)=" + Integer.toHexString(art.getPixel(0, 0)) + " px(0,511)=" + Integer.toHexString(art.getPixel(0, art.getHeight() - 1))));
        System.out.println("  state: " + ps);
        for (Notification n : d.notifications()) {
            System.out.println("  notif ch=" + n.getChannelId() + " sub=" + n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) + " ongoing=" + ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                + " largeIcon=" + (n.getLargeIcon() != null) + " token=" + n.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) + " template=" + n.extras.getString(Notification.EXTRA_TEMPLATE));
        }
    }

    @Test
    public void run() throws Exception {
        DartSide d = DartSide.launch(System.out);
        System.out.println("\n== J9 playing with palette");
        d.call("playback", "updateNowPlaying", m("title", "晴天", "artist", "周杰伦", "album", "叶惠美", "durationMs", 269000, "positionMs", 1000, "isPlaying", true, "trackKey", "t1", "coverPalette", Arrays.asList(-16776961, -65536)));
        dumpSession(d);
        System.out.println("\n== J9 same, position 2000 (within 1.5s) and lyric line");
        d.call("playback", "updateNowPlaying", m("title", "晴天", "artist", "周杰伦", "album", "叶惠美", "durationMs", 269000, "positionMs", 2000, "isPlaying", true, "trackKey", "t1", "coverPalette", Arrays.asList(-16776961, -65536), "lyricLine", "故事的小黄花", "sleepTimerActive", true));
        dumpSession(d);
        System.out.println("\n== J9 seek far (60000)");
        d.call("playback", "updateNowPlaying", m("title", "晴天", "artist", "周杰伦", "album", "叶惠美", "durationMs", 269000, "positionMs", 60000, "isPlaying", true, "trackKey", "t1", "coverPalette", Arrays.asList(-16776961, -65536), "lyricLine", "故事的小黄花", "sleepTimerActive", true));
        dumpSession(d);
        System.out.println("\n== J9 cover file");
        d.call("playback", "updateNowPlaying", m("title", "七里香", "artist", "周杰伦", "durationMs", 299000, "positionMs", 0, "isPlaying", true, "trackKey", "t2", "artworkPath", "/tmp/j/cover.png"));
        dumpSession(d);
        System.out.println("\n== J9 paused");
        d.call("playback", "updateNowPlaying", m("title", "七里香", "artist", "周杰伦", "durationMs", 299000, "positionMs", 5000, "isPlaying", false, "trackKey", "t2", "artworkPath", "/tmp/j/cover.png"));
        dumpSession(d);
        System.out.println("\n== J9 overlay showing");
        ShadowSettings.setCanDrawOverlays(true);
        d.call("desktop_lyric", "show", null);
        d.call("desktop_lyric", "setStyle", m("locked", true));
        d.call("playback", "updateNowPlaying", m("title", "七里香", "artist", "周杰伦", "durationMs", 299000, "positionMs", 5000, "isPlaying", true, "trackKey", "t2", "artworkPath", "/tmp/j/cover.png"));
        dumpSession(d);
        d.call("desktop_lyric", "style", null);
        d.tap("解锁歌词");
        d.call("desktop_lyric", "style", null);
        System.out.println("\n== J9/J10 notification actions");
        d.tap("上一首"); d.tap("暂停"); d.tap("下一首");
        System.out.println("\n== J9 session controls");
        android.media.session.MediaSession.CallbackStub cb = org.robolectric.util.ReflectionHelpers.getField(PlaybackStateHolder.service.sessionHolder.impl.session, "mCbStub");
        cb.onPlay("x", 1, 1); d.settle(); cb.onPause("x", 1, 1); d.settle(); cb.onNext("x", 1, 1); d.settle(); cb.onPrevious("x", 1, 1); d.settle(); cb.onSeekTo("x", 1, 1, 42000L); d.settle();
        cb.onMediaButton("x", 1, 1, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_MEDIA_NEXT)), 0, null); d.settle();
        System.out.println("invoked: " + d.invoked);
        System.out.println("\n== J9 setKeepScreenOn / configure");
        d.call("playback", "setKeepScreenOn", m("on", true));
        System.out.println("  keepOn flag=" + ((d.activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
        d.call("playback", "setKeepScreenOn", m("on", false));
        System.out.println("  keepOn flag=" + ((d.activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
        d.call("playback", "configure", m());
        System.out.println("\n== J9 clearNowPlaying");
        d.call("playback", "clearNowPlaying", null);
        dumpSession(d);
        System.out.println("  notifications left: " + d.notifications().size());
        System.out.println("\n== J9 paused with no service");
        d.call("playback", "updateNowPlaying", m("title", "x", "isPlaying", false));
        dumpSession(d);
        System.out.println("\n== J10 widget command without channel");
        d.app.getSharedPreferences("hp_widgets", 0).edit().putString("snapshot", "{\"nowPlaying\":{\"title\":\"a\",\"isPlaying\":true}}").commit();
        d.controller.pause().stop().destroy();
        System.out.println("  channel=" + PlaybackStateHolder.channel);
        WidgetHelper.buildCommandPendingIntent(d.app, "toggle").send();
        d.settle();
        System.out.println("  toast=" + ShadowToast.getTextOfLatestToast() + " snapshot=" + d.app.getSharedPreferences("hp_widgets", 0).getString("snapshot", null));
        d.app.sendBroadcast(new Intent("com.dranonia.heartpulse.WIDGET_COMMAND").setPackage(d.app.getPackageName()).putExtra("cmd", "stop"));
        d.settle();
        System.out.println("  toasts=" + ShadowToast.shownToastCount());
    }
}
