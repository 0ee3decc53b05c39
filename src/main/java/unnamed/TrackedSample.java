package unnamed;

/**
 * The sample whose position a PositionTracker follows.
 */
public interface TrackedSample {
}
