/*
 * Covers the widgets channel. updateSnapshot renders the now-playing, resonance and daily widgets
 * created in the shadow AppWidgetManager. It also writes cover images under widget_covers and
 * records each cover's key in WidgetHelper.coverHashes. Taps on a widget root reach the running
 * MainActivity as openDeepLink calls, and consumeLaunchDeepLink reads the activity intent's
 * hp_route extra once.
 */
package com.dranonia.heartpulse;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranonia.heartpulse.start.DartSide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.WidgetHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Widgets and deep links: router 10 and the three widget providers. */
@RunWith(RobolectricTestRunner.class)
public final class WidgetsTest {
    private DartSide dart;
    private ShadowAppWidgetManager widgets;
    private int nowPlaying;
    private int resonance;
    private int daily;

    @Before
    public void launch() {
        // coverHashes is static, so it is cleared so that each test starts with no remembered
        // cover keys.
        WidgetHelper.coverHashes.clear();
        dart = DartSide.launch(new PrintStream(OutputStream.nullOutputStream()));
        widgets = shadowOf(AppWidgetManager.getInstance(dart.app));
        nowPlaying = widgets.createWidget(NowPlayingWidgetProvider.class, R.layout.hp_widget_now_playing);
        resonance = widgets.createWidget(ResonanceWidgetProvider.class, R.layout.hp_widget_resonance);
        daily = widgets.createWidget(DailyWidgetProvider.class, R.layout.hp_widget_daily);
    }

    @After
    public void close() {
        dart.controller.pause().stop().destroy();
    }

    private void snapshot(Map snapshot, List covers) {
        // Map.of rejects null values, so callers pass empty maps and lists instead of null.
        assertEquals("success", dart.call("widgets", "updateSnapshot", Map.of("snapshot", snapshot, "covers", covers)).kind);
    }

    private String text(int widget, int id) {
        return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
    }

    private List<Integer> npVisibility() {
        View view = widgets.getViewFor(nowPlaying);
        return Arrays.asList(view.findViewById(R.id.hp_np_content).getVisibility(), view.findViewById(R.id.hp_np_empty).getVisibility());
    }

    private File png(int size) throws Exception {
        File image = new File(dart.app.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a size by 3/4-size PNG, e.g. 800x600, to one fixed cache path, replacing any
            // earlier image.
            Bitmap.createBitmap(size, size * 3 / 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    private File cover(String name) {
        return new File(dart.app.getFilesDir(), "widget_covers/" + name + ".png");
    }

    /** Taps a view; the started intent reaches the running MainActivity. */
    private String tap(int widget, int id) {
        // The click's intent is delivered to MainActivity during settle(), and the last invocation
        // is read back as method plus arguments.
        widgets.getViewFor(widget).findViewById(id).performClick();
        dart.settle();
        DartSide.Invocation opened = dart.invoked.get(dart.invoked.size() - 1);
        return opened.method + " " + opened.arguments;
    }

    @Test
    public void snapshotRendersWidgetsAndTapsOpenRoutes() throws Exception {
        File image = png(800);
        // Four palette colours are enough for a now_playing cover file, and the daily cover comes
        // from an 800x600 PNG.
        snapshot(Map.of("nowPlaying", Map.of("title", "晴天", "artist", "周杰伦", "lyricLine", "故事的小黄花", "isPlaying", true,
                        "durationMs", 269000, "positionMs", 61000),
                "stats", Map.of("resonanceScore", 87, "resonanceLevel", "共鸣", "weekPlays", 42),
                "daily", Map.of("title", "七里香", "artist", "周杰伦")),
                Arrays.asList(Map.of("name", "now_playing", "palette", Arrays.asList(-16776961, -65536, -16711936, -1)),
                        Map.of("name", "daily", "path", image.getPath())));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), npVisibility());
        assertEquals(Arrays.asList("晴天", "故事的小黄花", "87", "共鸣", "本周听歌 42 次", "七里香", "周杰伦"), Arrays.asList(
                text(nowPlaying, R.id.hp_np_title), text(nowPlaying, R.id.hp_np_subtitle), text(resonance, R.id.hp_rs_score),
                text(resonance, R.id.hp_rs_level), text(resonance, R.id.hp_rs_week), text(daily, R.id.hp_dl_title),
                text(daily, R.id.hp_dl_artist)));
        // The bar's progress and max take positionMs and durationMs directly.
        ProgressBar progress = widgets.getViewFor(nowPlaying).findViewById(R.id.hp_np_progress);
        assertEquals(Arrays.asList(61000, 269000), Arrays.asList(progress.getProgress(), progress.getMax()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) widgets.getViewFor(daily).findViewById(R.id.hp_dl_cover)).getDrawable()).getBitmap();
        // The daily cover is shown at 384x384 despite the source's 800x600 size.
        assertEquals(Arrays.asList(384, 384), Arrays.asList(shown.getWidth(), shown.getHeight()));
        assertTrue(cover("daily").exists() && cover("now_playing").exists());
        assertEquals("openDeepLink now-playing", tap(nowPlaying, R.id.hp_np_root));
        assertEquals("openDeepLink daily", tap(daily, R.id.hp_dl_root));
        // A launch intent with hp_route is answered once and the second read returns null, so the
        // route is consumed.
        dart.activity.setIntent(new Intent(dart.app, MainActivity.class).putExtra("hp_route", "daily"));
        assertEquals("daily", dart.call("widgets", "consumeLaunchDeepLink", null).value);
        assertNull(dart.call("widgets", "consumeLaunchDeepLink", null).value);
    }

    /** A cover is rendered again only when its key (path, mtime and size) changes; under four colours none. */
    @Test
    public void coverCacheKeysAndShortPalettes() throws Exception {
        File image = png(400);
        // A fixed mtime makes the expected key exact: p|path|1000000|length.
        image.setLastModified(1_000_000L);
        List covers = Arrays.asList(Map.of("name", "daily", "path", image.getPath()),
                Map.of("name", "now_playing", "palette", Arrays.asList(1, 2, 3)));
        // Three palette colours are fewer than four, so no now_playing cover is written.
        snapshot(Map.of(), covers);
        assertEquals("p|" + image.getPath() + "|1000000|" + image.length(), WidgetHelper.coverHashes.get("daily"));
        assertFalse(cover("now_playing").exists());
        // The output's mtime is marked as 5000. The key is unchanged, so the next snapshot leaves
        // the file alone and the mark survives.
        cover("daily").setLastModified(5_000L);
        snapshot(Map.of(), covers);
        assertEquals(5_000L, cover("daily").lastModified());
        // Changing the source mtime changes the key, so the cover is written again and the mark is
        // gone.
        image.setLastModified(2_000_000L);
        snapshot(Map.of(), covers);
        assertFalse(cover("daily").lastModified() == 5_000L);
    }

    /** Without sections: the empty views, opening the library. */
    @Test
    public void emptyStates() {
        // A snapshot with nowPlaying is followed by an empty one. The second must clear the first,
        // hiding the now-playing content and showing the empty view.
        snapshot(Map.of("nowPlaying", Map.of("title", "晴天", "isPlaying", true)), List.of());
        snapshot(Map.of(), List.of());
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), npVisibility());
        // Empty defaults: score 0, level 蓄势中, 0 plays this week, the daily prompt text and a blank
        // artist.
        assertEquals(Arrays.asList("0", "蓄势中", "本周听歌 0 次", "导入音乐后开启", ""), Arrays.asList(
                text(resonance, R.id.hp_rs_score), text(resonance, R.id.hp_rs_level), text(resonance, R.id.hp_rs_week),
                text(daily, R.id.hp_dl_title), text(daily, R.id.hp_dl_artist)));
        // With no track, both widget roots open the library route.
        assertEquals("openDeepLink library", tap(nowPlaying, R.id.hp_np_root));
        assertEquals("openDeepLink library", tap(daily, R.id.hp_dl_root));
    }
}
