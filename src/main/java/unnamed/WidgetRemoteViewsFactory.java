/*
 * Produces, on each get, the value chosen by the configured type. Type 0 gives an app-context
 * holder. Type 1 applies an overlay style and returns the unit value. Type 2 builds a now-playing
 * widget view, type 3 a resonance-stats view, and any other value a daily-pick view. The widget
 * branches load the latest JSON snapshot through WidgetHelper, fill a fresh RemoteViews from one
 * section of it, and set click intents that open an app route or send a playback command. A
 * missing snapshot or section falls back to an empty or placeholder layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.dranonia.heartpulse.R;

import org.json.JSONObject;

public final class WidgetRemoteViewsFactory implements ValueSupplier {
    /**
     * Chooses the branch in get; any value outside 0 to 3 yields the daily widget.
     */
    public final int widgetType;
    public final Context context;

    public WidgetRemoteViewsFactory(Context context, int widgetType) {
        this.widgetType = widgetType;
        this.context = context;
    }

    @Override
    public final Object get() {
        int score;
        JSONObject stats;
        String resonanceLevel;
        JSONObject nowPlaying;
        Bitmap npCover;
        JSONObject daily;
        Context context = this.context;
        switch (this.widgetType) {
            case 0:
                return new AppContextHolder(context);
            case 1: {
                // Called only for its effect; the unit value returned after it carries no data.
                OverlayController.applyStyle(this.context, null, null, null, Boolean.TRUE, null);
                return UnitHolder.INSTANCE;
            }
            case 2: {
                WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
                RemoteViews npView2 = new RemoteViews(context.getPackageName(), R.layout.hp_widget_now_playing);
                JSONObject snapshot = WidgetHelper.loadSnapshot(context);
                if (snapshot == null) {
                    nowPlaying = null;
                } else {
                    nowPlaying = snapshot.optJSONObject("nowPlaying");
                }
                // A missing snapshot and a snapshot without nowPlaying are handled the same way.
                if (nowPlaying == null) {
                    // Exactly one of content or empty is shown.
                    npView2.setViewVisibility(R.id.hp_np_content, View.GONE);
                    npView2.setViewVisibility(R.id.hp_np_empty, View.VISIBLE);
                    // When nothing is playing, tapping anywhere on the widget opens the library
                    // route.
                    npView2.setOnClickPendingIntent(R.id.hp_np_root, WidgetHelper.buildRoutePendingIntent(context, "library"));
                } else {
                    npView2.setViewVisibility(R.id.hp_np_content, View.VISIBLE);
                    npView2.setViewVisibility(R.id.hp_np_empty, View.GONE);
                    boolean isPlaying = nowPlaying.optBoolean("isPlaying");
                    npView2.setTextViewText(R.id.hp_np_title, nowPlaying.optString("title"));
                    String lyricLine = nowPlaying.optString("lyricLine");
                    // While playing, the subtitle shows the lyric line and falls back to the
                    // artist when that line is empty; org.json gives an empty string for a missing
                    // key, so a missing line also falls back. When paused, the subtitle always
                    // shows the artist.
                    if (isPlaying) {
                        lyricLine.getClass();
                        if (lyricLine.length() <= 0) {
                            lyricLine = nowPlaying.optString("artist");
                        }
                    } else {
                        lyricLine = nowPlaying.optString("artist");
                    }
                    npView2.setTextViewText(R.id.hp_np_subtitle, lyricLine);
                    npView2.setImageViewResource(R.id.hp_np_toggle, isPlaying ? R.drawable.hp_ic_pause : R.drawable.hp_ic_play);
                    // Clamped to at least 1 so the progress bar never gets a zero maximum; for
                    // example, durationMs 0 or a missing key gives a maximum of 1.
                    int duration = (int) nowPlaying.optLong("durationMs");
                    if (duration < 1) {
                        duration = 1;
                    }
                    // The position is not clamped to the duration; the final false makes the bar
                    // determinate.
                    npView2.setProgressBar(R.id.hp_np_progress, duration, (int) nowPlaying.optLong("positionMs"), false);
                    // The cover is optional; without a bitmap the layout's own image stays.
                    npCover = widgetHelper.loadCoverBitmap(context, "now_playing");
                    if (npCover != null) {
                        npView2.setImageViewBitmap(R.id.hp_np_cover, npCover);
                    }
                    // The root opens the player route, while the three buttons send commands
                    // instead of opening the app.
                    npView2.setOnClickPendingIntent(R.id.hp_np_root, WidgetHelper.buildRoutePendingIntent(context, "now-playing"));
                    npView2.setOnClickPendingIntent(R.id.hp_np_prev, WidgetHelper.buildCommandPendingIntent(context, "previous"));
                    npView2.setOnClickPendingIntent(R.id.hp_np_toggle, WidgetHelper.buildCommandPendingIntent(context, "toggle"));
                    npView2.setOnClickPendingIntent(R.id.hp_np_next, WidgetHelper.buildCommandPendingIntent(context, "next"));
                }
                return npView2;
            }
            case 3: {
                WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
                RemoteViews resonanceView2 = new RemoteViews(context.getPackageName(), R.layout.hp_widget_resonance);
                JSONObject snapshot = WidgetHelper.loadSnapshot(context);
                if (snapshot == null) {
                    stats = null;
                } else {
                    stats = snapshot.optJSONObject("stats");
                }
                // Missing stats show a score of 0 and a weekly play count of 0.
                score = stats != null ? stats.optInt("resonanceScore") : 0;
                if (stats == null) {
                    resonanceLevel = null;
                } else {
                    resonanceLevel = stats.optString("resonanceLevel");
                }
                // org.json's optString does not return null, so this guard matters only when stats
                // itself is missing.
                if (resonanceLevel == null) {
                    resonanceLevel = "";
                }
                resonanceView2.setTextViewText(R.id.hp_rs_score, String.valueOf(score));
                // An empty level, which includes the missing-stats case, shows a fixed placeholder
                // label.
                resonanceView2.setTextViewText(R.id.hp_rs_level, resonanceLevel.length() == 0 ? "蓄势中" : resonanceLevel);
                resonanceView2.setTextViewText(R.id.hp_rs_week, "本周听歌 " + (stats != null ? stats.optInt("weekPlays") : 0) + " 次");
                resonanceView2.setOnClickPendingIntent(R.id.hp_rs_root, WidgetHelper.buildRoutePendingIntent(context, "resonance"));
                return resonanceView2;
            }
            default: {
                WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
                RemoteViews dailyView2 = new RemoteViews(context.getPackageName(), R.layout.hp_widget_daily);
                JSONObject snapshot = WidgetHelper.loadSnapshot(context);
                if (snapshot == null) {
                    daily = null;
                } else {
                    daily = snapshot.optJSONObject("daily");
                }
                if (daily == null) {
                    // With no daily entry, the title shows a fixed prompt, the artist is blanked,
                    // and tapping opens the library route.
                    dailyView2.setTextViewText(R.id.hp_dl_title, "导入音乐后开启");
                    dailyView2.setTextViewText(R.id.hp_dl_artist, "");
                    dailyView2.setOnClickPendingIntent(R.id.hp_dl_root, WidgetHelper.buildRoutePendingIntent(context, "library"));
                } else {
                    dailyView2.setTextViewText(R.id.hp_dl_title, daily.optString("title"));
                    dailyView2.setTextViewText(R.id.hp_dl_artist, daily.optString("artist"));
                    // Reuses the npCover local for the cover stored under the daily key.
                    npCover = widgetHelper.loadCoverBitmap(context, "daily");
                    if (npCover != null) {
                        dailyView2.setImageViewBitmap(R.id.hp_dl_cover, npCover);
                    }
                    dailyView2.setOnClickPendingIntent(R.id.hp_dl_root, WidgetHelper.buildRoutePendingIntent(context, "daily"));
                }
                return dailyView2;
            }
        }
    }
}
