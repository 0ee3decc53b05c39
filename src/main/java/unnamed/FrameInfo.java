package unnamed;

/**
 * The metadata of an ImageFrame.
 */
public interface FrameInfo {
}
