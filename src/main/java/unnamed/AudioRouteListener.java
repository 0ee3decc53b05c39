package unnamed;

/**
 * Told which audio route a call now uses (null when none of the preferred ones is available).
 */
public interface AudioRouteListener {
    void onRouteSelected(String route);
}
