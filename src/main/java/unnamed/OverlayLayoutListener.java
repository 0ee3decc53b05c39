package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Refits the overlay window when its content changes height (more lines, the control row shown),
 * so its bottom stays on screen.
 */
public final class OverlayLayoutListener implements View.OnLayoutChangeListener {
    public final Context context;

    public OverlayLayoutListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop && view == OverlayController.rootView) {
            OverlayController.updateLayout();
        }
    }
}
