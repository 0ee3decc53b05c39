// Stand-in for Flutter's accessibility bridge (shrunk to io.flutter.view.a in the app's build):
// AccessibilityHandler only hands it over, so it needs no members.
package io.flutter.view;

public class AccessibilityBridge {
}
