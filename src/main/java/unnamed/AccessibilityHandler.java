/*
 * Declares hooks to attach an accessibility bridge, query flags and nodes, and reset.
 */
package unnamed;

public interface AccessibilityHandler {
    void setAccessibilityBridge(io.flutter.view.AccessibilityBridge bridge);
    boolean isFlagSet(int i);
    PlatformViewNode getNode(int i);
    void reset();
}
