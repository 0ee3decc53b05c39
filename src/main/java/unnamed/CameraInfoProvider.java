package unnamed;

import android.graphics.Rect;
import android.util.Range;

import java.util.List;
import java.util.Set;

/**
 * What a camera offers: its sizes, ranges, states and characteristics.
 */
public interface CameraInfoProvider {
    CameraQuirks getQuirks();

    List getSupportedResolutions(int format);

    List getSizesForFrameRateRange(Range range);

    Rect getSensorRect();

    ObservableState getTorchState();

    void removeSessionCallback(SessionCallback callback);

    ExposureInfo getExposureInfo();

    ObservableState getZoomState();

    boolean isStabilizationSupported();

    Set getSupportedFrameRateRanges();

    Set getSupportedDynamicRanges();

    boolean isVideoStabilizationSupported();

    /**
     * The provider that does the work; wrappers answer their delegate's.
     */
    CameraInfoProvider getImplementation();

    Set getSupportedOutputFormats();

    int getLensFacing();

    int getSensorOrientation();

    boolean hasFlashUnit();

    ClockSource getClockSource();

    boolean isFocusMeteringSupported();

    String getCameraId();

    List getSupportedHighResolutions(int format);

    int getSensorRotationDegrees(int relativeRotation);

    Object getCameraCharacteristics();

    ProfilesProvider getProfilesProvider();

    List getOutputSizes();
}
