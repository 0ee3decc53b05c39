package unnamed;

/**
 * One plane of an ImageFrame.
 */
public interface ImagePlane {
}
