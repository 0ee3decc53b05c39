package unnamed;

/**
 * Told about a PositionTracker's findings.
 */
public interface TrackerListener {
}
