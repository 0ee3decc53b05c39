package unnamed;

/**
 * A change to a surface, waiting to be applied.
 */
public final class SurfaceUpdate {
}
