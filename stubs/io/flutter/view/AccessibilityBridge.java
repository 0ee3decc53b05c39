// Stand-in for Flutter's accessibility bridge (io.flutter.view.a in the app's shrunk build):
// AccessibilityHandler only hands it over, so it needs no members.
package io.flutter.view;

public class a {
}
