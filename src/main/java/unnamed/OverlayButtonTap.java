package unnamed;

import android.view.View;

/**
 * Runs an overlay button's action on a tap.
 */
public final class OverlayButtonTap implements View.OnClickListener {
    public final ValueSupplier action;

    public OverlayButtonTap(ValueSupplier action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.get();
    }
}
