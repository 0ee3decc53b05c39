package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Reads the device's display settings.
 */
public final class SettingsReader {
    private SettingsReader() {
    }

    /**
     * The whole screen's width and height in pixels and its density in dpi, as Integers. The sizes
     * are rounded down to even numbers, since H.264 encoders reject odd frame sizes.
     */
    public static ValueTriple screenMetrics(Activity activity) {
        int width;
        int height;
        if (Build.VERSION.SDK_INT >= 30) {
            Rect bounds = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
            width = bounds.width();
            height = bounds.height();
        } else {
            DisplayMetrics real = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
            width = real.widthPixels;
            height = real.heightPixels;
        }
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        return new ValueTriple(width & ~1, height & ~1, dpi);
    }
}
