package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The surface updates a listener tracks, and the owner that holds them pending.
 */
public final class SurfaceUpdateRegistry {
    public final SurfaceUpdateOwner owner;
    public final List<SurfaceUpdate> updates = new ArrayList<>();

    public SurfaceUpdateRegistry(SurfaceUpdateOwner owner) {
        this.owner = owner;
    }
}
