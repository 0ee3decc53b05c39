/*
 * Keeps the app's widget state in the "hp_widgets" preferences, turns pending cover descriptions
 * into 384x384 rounded PNG files under files/widget_covers, and pushes fresh RemoteViews to the
 * three widget providers. saveSnapshot stores the snapshot and the cover list, and then, only if
 * some widget is placed, writes the cover files and redraws every widget. clearPlayingState
 * reloads the stored cover list and repeats those last two steps. Two static maps are shared:
 * coverHashes records the source key of each cover file last written, and coverEntries holds
 * decoded cover bitmaps by name. writeCoverFiles and loadCoverBitmap lock the INSTANCE monitor
 * while they use these maps.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.RemoteViews;

import com.dranonia.heartpulse.DailyWidgetProvider;
import com.dranonia.heartpulse.MainActivity;
import com.dranonia.heartpulse.NowPlayingWidgetProvider;
import com.dranonia.heartpulse.ResonanceWidgetProvider;
import com.dranonia.heartpulse.WidgetCommandReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetHelper {
    /**
     * Singleton whose monitor serializes writeCoverFiles and loadCoverBitmap; the static helpers
     * take no lock.
     */
    public static final WidgetHelper INSTANCE = new WidgetHelper();
    /**
     * Maps a cover name to the coverCacheKey of its last successfully written PNG; an equal key
     * with the file still present lets writeCoverFiles skip re-rendering.
     */
    public static final HashMap coverHashes = new HashMap();
    /**
     * Maps a cover name to a CoverEntry with the decoded bitmap and the file's modification time
     * at decode. loadCoverBitmap fills it, and writeCoverFiles clears a name whenever it rewrites
     * that cover.
     */
    public static final HashMap coverEntries = new HashMap();
    /**
     * These are the providers probed by hasAnyWidget; updateAllWidgets names the same three
     * classes directly, so a new provider has to be added in both places.
     */
    public static final List widgetProviders = ListUtils.listOf(new Class[]{NowPlayingWidgetProvider.class, ResonanceWidgetProvider.class, DailyWidgetProvider.class});

    /**
     * Targets WidgetCommandReceiver explicitly, with the fixed command action and the command in
     * the "cmd" extra. FLAG_IMMUTABLE stops senders from filling in the intent, and
     * FLAG_UPDATE_CURRENT replaces the extras of an existing match.
     */
    public static PendingIntent buildCommandPendingIntent(Context context, String cmd) {
        Intent intent = new Intent(context, (Class<?>) WidgetCommandReceiver.class).setAction("com.dranonia.heartpulse.WIDGET_COMMAND").putExtra("cmd", cmd);
        // Extras don't make intents distinct, so the request
        // code is the command's hash. Two commands with equal hashes would share one
        // PendingIntent, and the later extra would win.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, cmd.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return broadcast;
    }

    /**
     * Builds a 384x384 ARGB cover with corners of radius 28, either from the image file at "path"
     * or, when path is absent or empty, from the first four numbers in "palette". Returns null
     * when the file has no readable bounds or fails to decode, when the palette has fewer than
     * four numeric entries, or when anything throws.
     */
    public static Bitmap renderCover(Map map) {
        String path;
        int sampleSize = 1;
        Object pathValue = map.get("path");
        if (pathValue != null) {
            path = pathValue.toString();
        } else {
            path = null;
        }
        if (path != null && path.length() != 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int outWidth = options.outWidth;
                // A bounds-only decode of a missing or non-image file leaves a non-positive width
                // or height, which ends here with null.
                if (outWidth > 0 && options.outHeight > 0) {
                    // Pick the largest power-of-two sample size that keeps the short side at least 384px
                    while (true) {
                        // For a 2000x1500 image, 1500/2=750 sets sampleSize=2, then 1500/4=375 stops, so
                        // the image decodes at about 1000x750.
                        int sampledMin = Math.min(outWidth, options.outHeight) / (sampleSize * 2);
                        // An image whose short side is under 768 keeps sampleSize 1; one under
                        // 384, such as 200x300, is later enlarged by a scale of 384/200=1.92.
                        if (sampledMin >= 384) {
                            sampleSize *= 2;
                        } else {
                            BitmapFactory.Options options2 = new BitmapFactory.Options();
                            options2.inSampleSize = sampleSize;
                            Bitmap original = BitmapFactory.decodeFile(path, options2);
                            if (original == null) {
                                return null;
                            }
                            Bitmap cover = Bitmap.createBitmap(384, 384, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(cover);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            int width = original.getWidth();
                            int height = original.getHeight();
                            // Center-crop: scaling by the short side fills the square and lets the
                            // long side overflow equally at both ends. A decoded 1000x750 image
                            // gets scale 384/750=0.512, giving 512x384, and the translate shifts x
                            // by (384-512)/2=-64 and y by 0.
                            float scale = 384.0f / Math.min(width, height);
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            matrix.postTranslate((384.0f - width * scale) / 2.0f, (384.0f - height * scale) / 2.0f);
                            // After this transform the image spans the whole square, so CLAMP only
                            // guards the edges and drawRoundRect masks the corners.
                            BitmapShader bitmapShader = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            bitmapShader.setLocalMatrix(matrix);
                            paint.setShader(bitmapShader);
                            canvas.drawRoundRect(new RectF(0.0f, 0.0f, 384.0f, 384.0f), 28.0f, 28.0f, paint);
                            // The source bitmap is freed once drawn; the returned cover belongs to
                            // the caller, and writeCoverFiles recycles it after saving.
                            original.recycle();
                            return cover;
                        }
                    }
                } else {
                    return null;
                }
            } catch (Throwable unused) {
                return null;
            }
        } else {
            Object paletteValue = map.get("palette");
            ArrayList arrayList = null;
            // A palette that is not a list gives null, and non-numeric entries are dropped, so [1,
            // "x", 2, 3, 4] still yields four colors.
            List list = paletteValue instanceof List ? (List) paletteValue : null;
            if (list != null) {
                arrayList = new ArrayList();
                for (Object obj : list) {
                    // Number.intValue keeps the low 32 bits, so a Long such as 0xFFFF0000 from
                    // loadPendingCovers becomes the same ARGB int.
                    Integer color = obj instanceof Number ? Integer.valueOf(((Number) obj).intValue()) : null;
                    if (color != null) {
                        arrayList.add(color);
                    }
                }
            }
            if (arrayList == null || arrayList.size() < 4) {
                return null;
            }
            try {
                List colors = ListUtils.listOf(new Integer[]{(Integer) arrayList.get(0), (Integer) arrayList.get(1), (Integer) arrayList.get(2), (Integer) arrayList.get(3)});
                int color0 = ((Number) colors.get(0)).intValue();
                int color1 = ((Number) colors.get(1)).intValue();
                int color2 = ((Number) colors.get(2)).intValue();
                int color3 = ((Number) colors.get(3)).intValue();
                Bitmap cover2 = Bitmap.createBitmap(384, 384, Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(cover2);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Diagonal gradient from the top-left to the bottom-right corner: the third color
                // sits at the start, the first at 55% of the way and the second at the end, while
                // the fourth color is kept for the heart.
                paint2.setShader(new LinearGradient(0.0f, 0.0f, 384.0f, 384.0f, new int[]{color2, color0, color1}, new float[]{0.0f, 0.55f, 1.0f}, Shader.TileMode.CLAMP));
                canvas2.drawRoundRect(new RectF(0.0f, 0.0f, 384.0f, 384.0f), 28.0f, 28.0f, paint2);
                // Heart shape drawn over the gradient
                Path heartPath = new Path();
                heartPath.moveTo(192.0f, 245.76f);
                heartPath.cubicTo(44.544006f, 148.992f, 136.704f, 75.264f, 192.0f, 139.776f);
                heartPath.cubicTo(247.296f, 75.264f, 339.456f, 148.992f, 192.0f, 245.76f);
                heartPath.close();
                Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint3.setColor(color3);
                // Alpha 216 of 255 replaces the alpha in color3, leaving the heart about 85%
                // opaque.
                paint3.setAlpha(216);
                canvas2.drawPath(heartPath, paint3);
                return cover2;
            } catch (Throwable unused2) {
                return null;
            }
        }
    }

    /**
     * Builds a key that changes whenever the cover's source would render differently. For a path
     * it is the path plus the file's modification time and size, so replacing the file in place
     * changes the key. For a palette it is "c|" followed by the entries joined with commas. It is
     * null when there is neither, which makes writeCoverFiles skip the entry.
     */
    public static String coverCacheKey(Map map) {
        String path;
        Object pathValue = map.get("path");
        if (pathValue != null) {
            path = pathValue.toString();
        } else {
            path = null;
        }
        if (path == null || path.length() == 0) {
            Object paletteValue = map.get("palette");
            List list = paletteValue instanceof List ? (List) paletteValue : null;
            if (list != null) {
                return "c|".concat(CollectionsJoinKt.joinToString(list, ",", null, null, null, 62));
            }
            return null;
        }
        // File.lastModified and length return 0 for a missing file, so a vanished image still
        // yields a key, and renderCover then returns null for it.
        File file = new File(path);
        return "p|" + path + "|" + file.lastModified() + "|" + file.length();
    }

    public static boolean hasAnyWidget(Context context, AppWidgetManager appWidgetManager) {
        List list = widgetProviders;
        // An empty provider list means no widgets are placed.
        if (list != null && list.isEmpty()) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object hasWidgets;
            try {
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, (Class<?>) it.next()));
                hasWidgets = Boolean.valueOf(!(appWidgetIds.length == 0));
            } catch (Throwable th) {
                // Treat a failed lookup as if widgets were present
                hasWidgets = Boolean.TRUE;
            }
            // Stops at the first provider that has placed widgets.
            if (((Boolean) hasWidgets).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    public static List loadPendingCovers(Context context) {
        // saveSnapshot stores this value as a JSON array of cover objects; a missing or unparsable
        // value yields the shared empty list.
        String string = context.getSharedPreferences("hp_widgets", Context.MODE_PRIVATE).getString("pending_covers", null);
        if (string != null) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(string);
            } catch (Throwable unused) {
                jsonArray = null;
            }
            if (jsonArray != null) {
                ArrayList arrayList = new ArrayList();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Elements that are not JSON objects are skipped.
                    JSONObject coverObject = jsonArray.optJSONObject(i);
                    if (coverObject != null) {
                        HashMap map = new HashMap();
                        // optString gives an empty string for an absent key, so missing names and
                        // paths are simply left out of the map. An entry without a name is still
                        // added and is later skipped by writeCoverFiles.
                        String name = coverObject.optString("name");
                        if (name.length() > 0) {
                            map.put("name", name);
                        }
                        String path = coverObject.optString("path");
                        if (path.length() > 0) {
                            map.put("path", path);
                        }
                        JSONArray paletteArray = coverObject.optJSONArray("palette");
                        if (paletteArray != null) {
                            IndexRange range = EqualityUtil.range(0, paletteArray.length());
                            ArrayList palette = new ArrayList(CollectionUtils.collectionSizeOrDefault(range, 10));
                            IndexIterator it = (IndexIterator) range.iterator();
                            while (it.hasNext) {
                                // optLong yields 0 for a non-numeric element, so every palette
                                // position survives as a Long.
                                palette.add(Long.valueOf(paletteArray.optLong(it.nextInt())));
                            }
                            map.put("palette", palette);
                        }
                        arrayList.add(map);
                    }
                }
                return arrayList;
            }
        }
        return EmptyList.INSTANCE;
    }

    /**
     * Asks the supplier for RemoteViews only when this provider has placed widgets, then updates
     * all of its ids at once. Any failure in building or applying the views is swallowed.
     */
    public static void updateWidgetsOf(Context context, AppWidgetManager appWidgetManager, Class cls, ValueSupplier valueSupplier) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, (Class<?>) cls));
        if (appWidgetIds.length == 0) {
            return;
        }
        try {
            appWidgetManager.updateAppWidget(appWidgetIds, (RemoteViews) valueSupplier.get());
        } catch (Throwable th) {
        }
    }

    public static void updateAllWidgets(Context context, AppWidgetManager appWidgetManager) {
        // Providers are updated one after another in this order, each with its own
        // WidgetRemoteViewsFactory kind.
        updateWidgetsOf(context, appWidgetManager, NowPlayingWidgetProvider.class, new WidgetRemoteViewsFactory(context, 2));
        updateWidgetsOf(context, appWidgetManager, ResonanceWidgetProvider.class, new WidgetRemoteViewsFactory(context, 3));
        updateWidgetsOf(context, appWidgetManager, DailyWidgetProvider.class, new WidgetRemoteViewsFactory(context, 4));
    }

    /**
     * Opens MainActivity with the route in the "hp_route" extra. NEW_TASK lets it start from a
     * context outside an activity, such as the widget host, and SINGLE_TOP reuses an instance
     * already on top, which receives the intent as a new one.
     */
    public static PendingIntent buildRoutePendingIntent(Context context, String route) {
        // The request code is the route's hash so each route keeps its own
        // extras, since FLAG_UPDATE_CURRENT overwrites extras on a shared code.
        Intent intent = new Intent(context, (Class<?>) MainActivity.class).setAction("android.intent.action.VIEW").putExtra("hp_route", route).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent activity = PendingIntent.getActivity(context, route.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return activity;
    }

    /**
     * Returns the stored snapshot JSON, or null when none was saved or it fails to parse.
     */
    public static JSONObject loadSnapshot(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("hp_widgets", Context.MODE_PRIVATE);
        String string = sharedPreferences.getString("snapshot", null);
        if (string == null) {
            return null;
        }
        try {
            return new JSONObject(string);
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Returns the decoded PNG for a cover name, reusing the cached bitmap only while the file's
     * modification time matches the one recorded at decode and the bitmap is not recycled.
     * Otherwise it decodes the file again and replaces the cache entry. It returns null when the
     * file is missing or cannot be decoded, and leaves any old entry in place in that case.
     */
    public final synchronized Bitmap loadCoverBitmap(Context context, String name) {
        File file = new File(new File(context.getFilesDir(), "widget_covers"), name.concat(".png"));
        if (!file.exists()) {
            return null;
        }
        long lastModified = file.lastModified();
        CoverEntry coverEntry = (CoverEntry) coverEntries.get(name);
        if (coverEntry != null) {
            long cachedModified = ((Number) coverEntry.lastModified).longValue();
            Bitmap bitmap = (Bitmap) coverEntry.bitmap;
            if (cachedModified == lastModified && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeFile(file.getPath());
        } catch (Throwable th) {
            decoded = null;
        }
        if (decoded == null) {
            return null;
        }
        coverEntries.put(name, new CoverEntry(Long.valueOf(lastModified), decoded));
        return decoded;
    }

    /**
     * Marks nowPlaying as stopped in the stored snapshot and, only when it was playing, saves the
     * snapshot and redraws the widgets. A missing or unparsable snapshot, or one without
     * nowPlaying, changes nothing. JSONException is declared because JSONObject.put can throw it.
     */
    public final void clearPlayingState(Context context) throws JSONException {
        SharedPreferences sharedPreferences = context.getSharedPreferences("hp_widgets", Context.MODE_PRIVATE);
        String string = sharedPreferences.getString("snapshot", null);
        if (string == null) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(string);
        } catch (Throwable th) {
            jsonObject = null;
        }
        if (jsonObject == null) {
            return;
        }
        JSONObject nowPlaying = jsonObject.optJSONObject("nowPlaying");
        if (nowPlaying != null && nowPlaying.optBoolean("isPlaying")) {
            nowPlaying.put("isPlaying", false);
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            sharedPreferences.edit().putString("snapshot", jsonObject.toString()).apply();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (hasAnyWidget(context, appWidgetManager)) {
                try {
                    // Cover files are regenerated before the redraw, with errors ignored so the
                    // widgets still update.
                    writeCoverFiles(context, loadPendingCovers(context));
                } catch (Throwable th) {
                }
                updateAllWidgets(context, appWidgetManager);
            }
        }
    }

    /**
     * For each cover map that has a name and a cache key, renders and writes name.png unless the
     * recorded key matches and the file exists. A successful write records the key, and a failed
     * write removes it so the next call retries. A null render changes neither the file nor the
     * record.
     */
    public final synchronized void writeCoverFiles(Context context, List list) {
        File coverDir = new File(context.getFilesDir(), "widget_covers");
        coverDir.mkdirs();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Map map = (Map) it.next();
            Object nameValue = map.get("name");
            if (nameValue == null) {
                continue;
            }
            String name = nameValue.toString();
            if (name == null) {
                continue;
            }
            String cacheKey = coverCacheKey(map);
            if (cacheKey == null) {
                continue;
            }
            File coverFile = new File(coverDir, name + ".png");
            // Skip covers whose source is unchanged and whose file is still present
            if (EqualityUtil.areEqual(coverHashes.get(name), cacheKey) && coverFile.exists()) {
                continue;
            }
            Bitmap cover = renderCover(map);
            if (cover == null) {
                continue;
            }
            boolean failed;
            try {
                FileOutputStream stream = new FileOutputStream(coverFile);
                try {
                    // PNG is lossless, so the quality value of 90 has no effect.
                    cover.compress(Bitmap.CompressFormat.PNG, 90, stream);
                } catch (Throwable th) {
                    // Closes the stream while keeping the original error, which the outer catch
                    // turns into a failure.
                    CloseUtils.closeFinally(stream, th);
                    throw th;
                }
                stream.close();
                failed = false;
            } catch (Throwable th2) {
                failed = true;
            }
            // The rendered bitmap is freed either way. Dropping the cached entry makes
            // loadCoverBitmap decode the new file even if its modification time did not change.
            cover.recycle();
            coverEntries.remove(name);
            if (!failed) {
                coverHashes.put(name, cacheKey);
                continue;
            }
            coverHashes.remove(name);
        }
    }

    /**
     * Persists the snapshot and the cover list in one preferences edit so clearPlayingState and
     * onUpdate can rebuild from them later. Then, only when some widget is placed, it writes
     * covers from the given list and redraws. Each cover map must hold values JSONObject can
     * convert.
     */
    public final void saveSnapshot(Context context, Map snapshot, List covers) {
        JSONArray jsonArray = new JSONArray();
        Iterator it = covers.iterator();
        while (it.hasNext()) {
            jsonArray.put(new JSONObject((Map) it.next()));
        }
        SharedPreferences prefs = context.getSharedPreferences("hp_widgets", Context.MODE_PRIVATE);
        prefs.edit().putString("snapshot", new JSONObject(snapshot).toString()).putString("pending_covers", jsonArray.toString()).apply();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (!hasAnyWidget(context, appWidgetManager)) {
            return;
        }
        writeCoverFiles(context, covers);
        updateAllWidgets(context, appWidgetManager);
    }
}
