package unnamed;

/**
 * A platform view that the accessibility tree reaches by id.
 */
public interface PlatformViewNode {
}
