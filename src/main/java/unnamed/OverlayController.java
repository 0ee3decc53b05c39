package unnamed;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonia.heartpulse.MediaPlaybackService;

import java.util.List;

/**
 * The desktop lyric overlay: a window over other apps with the current lyric line (or a few
 * lines around it) and a hidden row of previous / toggle / next / lock buttons. Router 0 builds the
 * window in show; the style lives in the preferences hp_desktop_lyric (y, alpha, font_sp, color,
 * lines, locked).
 */
public final class OverlayController {
    public static final String PREFS = "hp_desktop_lyric";

    public static WindowManager windowManager;
    public static LinearLayout rootView;
    public static LinearLayout textLayout;
    public static View controlsLayout;
    public static WindowManager.LayoutParams layoutParams;
    public static Context appContext;
    public static ComponentCallbacks componentCallbacks;
    public static String currentLine = "";
    public static List lines = EmptyList.INSTANCE;
    public static int activeIndex;

    private OverlayController() {
    }

    public static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The whole screen's size in pixels (not just the app's window), at the current rotation.
     */
    public static DisplayMetrics screenMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(context.getResources().getDisplayMetrics());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                Rect bounds = wm.getMaximumWindowMetrics().getBounds();
                metrics.widthPixels = bounds.width();
                metrics.heightPixels = bounds.height();
            } else {
                wm.getDefaultDisplay().getRealMetrics(metrics);
            }
        } catch (Throwable ignored) {
            // the resources' metrics stay
        }
        return metrics;
    }

    public static boolean isLocked(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("locked", false);
    }

    public static boolean hasOverlayPermission(MediaPlaybackService service) {
        return Settings.canDrawOverlays(service);
    }

    /**
     * A borderless 40dp icon button; tag (when given) lets the row find it again; onClick runs
     * on a tap.
     */
    public static View createButton(Context context, int icon, String description, String tag, ValueSupplier onClick) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setContentDescription(description);
        if (tag != null) {
            button.setTag(tag);
        }
        button.setBackgroundColor(Color.TRANSPARENT);
        int padding = dp(context, 8);
        button.setPadding(padding, padding, padding, padding);
        int size = dp(context, 40);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setOnClickListener(new OverlayButtonTap(onClick));
        return button;
    }

    /**
     * Shows currentLine, or, when the "lines" preference asks for more than one and lines is not
     * empty, up to that many of lines around activeIndex; the active one is marked (full colour,
     * bold, selected), the others are smaller and faded.
     */
    public static void refreshText(Context context) {
        LinearLayout layout = textLayout;
        if (layout == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int fontSp = prefs.getInt("font_sp", 20);
        int color = prefs.getInt("color", Color.WHITE);
        int wanted = prefs.getInt("lines", 1);
        layout.removeAllViews();
        List all = lines;
        if (wanted <= 1 || all == null || all.isEmpty()) {
            layout.addView(lyricView(context, currentLine, fontSp, color, true));
            return;
        }
        int count = Math.min(wanted, all.size());
        int active = Math.max(0, Math.min(activeIndex, all.size() - 1));
        // centre the active line where the list allows; at either end the window slides inwards
        int start = Math.max(0, Math.min(active - (count - 1) / 2, all.size() - count));
        for (int i = start; i < start + count; i++) {
            Object line = all.get(i);
            layout.addView(lyricView(context, line == null ? "" : line.toString(), fontSp, color, i == active));
        }
    }

    private static TextView lyricView(Context context, String text, int fontSp, int color, boolean active) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setMaxLines(2);
        view.setShadowLayer(dp(context, 2), 0, dp(context, 1), Color.argb(200, 0, 0, 0));
        if (active) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSp);
            view.setTextColor(color);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setSelected(true);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSp * 0.8f);
            view.setTextColor(Color.argb(Color.alpha(color) * 55 / 100, Color.red(color), Color.green(color), Color.blue(color)));
        }
        return view;
    }

    /**
     * Locked: touches pass through the window (FLAG_NOT_TOUCHABLE) and the control row is gone.
     * Unlocked: the window takes touches again; the row stays hidden until a tap shows it.
     */
    public static void applyLockState(boolean locked) {
        WindowManager.LayoutParams params = layoutParams;
        if (params != null) {
            if (locked) {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
        }
        View controls = controlsLayout;
        if (locked && controls != null) {
            controls.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the window to the screen (16dp margins, the top edge kept on screen) and hands the
     * layout to the window manager. Does nothing while no overlay is shown.
     */
    public static void updateLayout() {
        WindowManager wm = windowManager;
        View root = rootView;
        WindowManager.LayoutParams params = layoutParams;
        if (wm == null || root == null || params == null) {
            return;
        }
        Context context = appContext != null ? appContext : root.getContext();
        DisplayMetrics metrics = screenMetrics(context);
        int margin = dp(context, 16);
        params.x = margin;
        params.width = metrics.widthPixels - margin * 2;
        params.y = Math.max(0, Math.min(params.y, metrics.heightPixels - root.getHeight()));
        try {
            wm.updateViewLayout(root, params);
        } catch (IllegalArgumentException notAttached) {
            // the view was removed meanwhile
        }
    }

    /**
     * Stores the given style values (null keeps the stored one) and applies them to the shown
     * overlay. alphaPercent is kept within 0..100, fontSp and lines at least 1.
     */
    public static void applyStyle(Context context, Integer fontSp, Integer alphaPercent, Integer color, Boolean locked, Integer lines) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (fontSp != null) {
            editor.putInt("font_sp", Math.max(1, fontSp.intValue()));
        }
        if (alphaPercent != null) {
            editor.putInt("alpha", Math.max(0, Math.min(100, alphaPercent.intValue())));
        }
        if (color != null) {
            editor.putInt("color", color.intValue());
        }
        if (locked != null) {
            editor.putBoolean("locked", locked.booleanValue());
        }
        if (lines != null) {
            editor.putInt("lines", Math.max(1, lines.intValue()));
        }
        editor.apply();
        WindowManager.LayoutParams params = layoutParams;
        if (rootView == null || params == null) {
            return;
        }
        params.alpha = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("alpha", 100) / 100.0f;
        refreshText(context);
        applyLockState(isLocked(context));
        updateLayout();
    }

    /**
     * Removes the overlay window. The lyric state and the configuration callback stay.
     */
    public static void hide() {
        WindowManager wm = windowManager;
        View root = rootView;
        if (wm != null && root != null) {
            try {
                wm.removeView(root);
            } catch (IllegalArgumentException notAttached) {
                // already gone
            }
        }
        windowManager = null;
        rootView = null;
        textLayout = null;
        controlsLayout = null;
        layoutParams = null;
    }
}
