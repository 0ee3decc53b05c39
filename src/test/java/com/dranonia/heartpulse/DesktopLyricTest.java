/*
 * Drives the desktop_lyric channel and reads the results straight off OverlayController's static
 * views and window layout params. Each test launches DartSide with its output discarded and winds
 * the controller down afterwards. Overlay permission is set through ShadowSettings before show,
 * since show answers false without it.
 */
package com.dranonia.heartpulse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranonia.heartpulse.start.DartSide;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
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

import unnamed.OverlayController;

import static org.junit.Assert.assertEquals;

/** The desktop lyric overlay, router 0. */
@RunWith(RobolectricTestRunner.class)
public final class DesktopLyricTest {
    private DartSide dart;

    @Before
    public void launch() {
        dart = DartSide.launch(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void close() {
        // Winds the launched controller down in lifecycle order: pause, then stop, then destroy.
        dart.controller.pause().stop().destroy();
    }

    private Object call(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come as alternating key and value pairs; an odd count would read past the end
        // of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dart.call("desktop_lyric", method, args).value;
    }

    /** The lines shown, the marked (active) one in brackets. */
    private static List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < OverlayController.textLayout.getChildCount(); i++) {
            TextView line = (TextView) OverlayController.textLayout.getChildAt(i);
            // Selection marks the active line, so a one-line overlay showing l4 reads [l4].
            texts.add(line.isSelected() ? "[" + line.getText() + "]" : line.getText().toString());
        }
        return texts;
    }

    private static void touch(int action, float y) {
        // Down time is 0 and x is fixed at 10, so only the action and y vary between calls.
        OverlayController.rootView.dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void showStyleButtonsLockAndHide() {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, call("show"));
        ShadowSettings.setCanDrawOverlays(true);
        // Only a line is sent, with no list, so the overlay shows that single line marked active.
        call("updateLine", "line", "晴天");
        assertEquals(true, call("show"));
        assertEquals(Arrays.asList("[晴天]"), shown());
        call("setStyle", "fontSp", 26, "alphaPercent", 80, "lines", 3);
        // alphaPercent 80 becomes a window alpha of 0.8.
        assertEquals(0.8f, OverlayController.layoutParams.alpha, 0.001f);
        Map style = (Map) call("style");
        assertEquals(Arrays.asList(26, 80, false, 3, true),
                Arrays.asList(style.get("fontSp"), style.get("alphaPercent"), style.get("locked"), style.get("lines"), style.get("showing")));
        View controls = OverlayController.controlsLayout;
        // A down and an up at the same y count as a tap and bring up the controls.
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_UP, 50);
        assertEquals(View.VISIBLE, controls.getVisibility());
        ((android.view.ViewGroup) controls).getChildAt(2).performClick();
        // settle lets the Dart-side call from the third control arrive before the last invocation
        // is read; that invocation is playback's next with null arguments.
        dart.settle();
        assertEquals("heartpulse/playback.next(null)", dart.invoked.get(dart.invoked.size() - 1).toString());
        ((android.view.ViewGroup) controls).getChildAt(3).performClick();
        // The fourth control locks the overlay: it sets flag 16, FLAG_NOT_TOUCHABLE, on the window
        // and hides the controls.
        assertEquals(16, OverlayController.layoutParams.flags & 16);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(true, ((Map) call("style")).get("locked"));
        call("setStyle", "locked", false);
        // Unlocking through setStyle clears the same bit.
        assertEquals(0, OverlayController.layoutParams.flags & 16);
        call("hide");
        assertEquals(false, ((Map) call("style")).get("showing"));
    }

    @Test
    public void linesAroundTheActiveIndex() {
        ShadowSettings.setCanDrawOverlays(true);
        call("setStyle", "lines", 3);
        call("show");
        List<String> six = Arrays.asList("l0", "l1", "l2", "l3", "l4", "l5");
        call("updateLine", "line", "l0", "lines", six, "activeIndex", 0);
        // With three lines the window centres on the active index and clamps at both ends: index 0
        // shows 0–2, index 3 shows 2–4 and index 5 shows 3–5.
        assertEquals(Arrays.asList("[l0]", "l1", "l2"), shown());
        call("updateLine", "line", "l3", "lines", six, "activeIndex", 3);
        assertEquals(Arrays.asList("l2", "[l3]", "l4"), shown());
        call("updateLine", "line", "l5", "lines", six, "activeIndex", 5);
        assertEquals(Arrays.asList("l3", "l4", "[l5]"), shown());
        call("updateLine", "line", "x", "lines", Arrays.asList("x", "y"), "activeIndex", 1);
        // A list shorter than the window is shown whole.
        assertEquals(Arrays.asList("x", "[y]"), shown());
        call("updateLine", "line", "  ", "lines", six, "activeIndex", 2);
        // A blank current line shows one empty marked line and ignores the list.
        assertEquals(Arrays.asList("[]"), shown());
        call("setStyle", "lines", 1);
        call("updateLine", "line", "l4", "lines", six, "activeIndex", 4);
        // With one line, only the active line is shown.
        assertEquals(Arrays.asList("[l4]"), shown());
    }

    @Test
    public void lockAndPositionAreKept() {
        ShadowSettings.setCanDrawOverlays(true);
        call("show");
        int y = OverlayController.layoutParams.y;
        touch(MotionEvent.ACTION_DOWN, 50);
        // A 40-pixel drag moves the window instead of opening the controls.
        touch(MotionEvent.ACTION_MOVE, 90);
        touch(MotionEvent.ACTION_UP, 90);
        assertEquals(View.GONE, OverlayController.controlsLayout.getVisibility());
        call("setStyle", "locked", true);
        call("hide");
        // Hiding and showing again keeps both the lock flag and the dragged position.
        call("show");
        assertEquals(16, OverlayController.layoutParams.flags & 16);
        assertEquals(y + 40, OverlayController.layoutParams.y);
        // The position is also stored in the hp_desktop_lyric preferences under y.
        assertEquals(y + 40, dart.app.getSharedPreferences("hp_desktop_lyric", 0).getInt("y", 0));
    }
}
