package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the surface updates not yet applied.
 */
public final class SurfaceUpdateOwner {
    public final List<SurfaceUpdate> pendingUpdates = new ArrayList<>();
}
