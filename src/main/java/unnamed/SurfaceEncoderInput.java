package unnamed;

import android.view.Surface;

/**
 * An encoder input that takes frames through a Surface.
 */
public final class SurfaceEncoderInput {
    public final Surface surface;

    public SurfaceEncoderInput(Surface surface) {
        this.surface = surface;
    }
}
