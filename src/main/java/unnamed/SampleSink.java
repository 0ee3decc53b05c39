package unnamed;

/**
 * Where a PositionTracker's samples go.
 */
public interface SampleSink {
}
