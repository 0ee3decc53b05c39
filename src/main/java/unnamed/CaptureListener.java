package unnamed;

/**
 * Hears how each capture request of a session ended.
 */
public interface CaptureListener {
    void onCaptureCompleted(CaptureRequestData request, long frameNumber, CaptureResultData result);

    void onCaptureFailed(CaptureRequestData request, long frameNumber, CaptureFailureData failure);
}
