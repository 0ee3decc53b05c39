package unnamed;

/**
 * The result metadata of a completed capture.
 */
public interface CaptureResultData {
}
