/*
 * Turns touches on a floating window into a vertical drag or a tap. Down records the pointer's raw
 * y and the window's y. Move becomes a drag once it passes the touch slop, and from then on
 * repositions the window through the WindowManager. Up saves the final y after a drag, or toggles
 * the controls after a tap. The dragging flag is the only state carried between events, and down,
 * up and cancel each reset it.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Touches on the overlay: a drag moves the window up and down (kept on screen) and saves its y in
 * hp_desktop_lyric when let go; a tap shows or hides the control row.
 */
public final class OverlayDragListener implements View.OnTouchListener {
    public final WindowManager.LayoutParams layoutParams;
    public final Context context;
    public final LinearLayout controls;
    public final WindowManager windowManager;
    /**
     * Density-scaled distance in pixels that a pointer may move and still count as a tap.
     */
    private final int touchSlop;
    private float downRawY;
    private int downY;
    private boolean dragging;

    public OverlayDragListener(WindowManager.LayoutParams layoutParams, Context context, LinearLayout controls, WindowManager windowManager) {
        this.layoutParams = layoutParams;
        this.context = context;
        this.controls = controls;
        this.windowManager = windowManager;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                // Each move places the window at this starting y plus the whole offset since down,
                // rather than adding small steps, so rounding never builds up.
                downY = layoutParams.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getRawY() - downRawY;
                // With an 8 px slop, a 5 px move stays a tap, while a -12 px move starts a drag
                // that shifts the window the whole -12 px.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    DisplayMetrics screen = OverlayController.screenMetrics(context);
                    // For a 2000 px screen and a 300 px view, maxY is 1700, so downY 1600 plus dy
                    // 250 is held at 1700; a view taller than the screen pins y at 0.
                    int maxY = Math.max(0, screen.heightPixels - view.getHeight());
                    layoutParams.y = Math.max(0, Math.min(maxY, downY + Math.round(dy)));
                    try {
                        windowManager.updateViewLayout(view, layoutParams);
                    } catch (IllegalArgumentException notAttached) {
                        // the overlay was hidden during the drag
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    context.getSharedPreferences(OverlayController.PREFS, Context.MODE_PRIVATE).edit().putInt("y", layoutParams.y).apply();
                } else {
                    controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                dragging = false;
                return true;
            // A cancelled gesture saves nothing, and the window stays where the last move put it.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return false;
        }
    }
}
