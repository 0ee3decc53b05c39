package unnamed;

/**
 * Why a capture failed: the framework's CaptureFailure reason.
 */
public final class CaptureFailureData {
    public final int reason;

    public CaptureFailureData(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
