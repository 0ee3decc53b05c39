/*
 * Wraps another camera-info provider and answers each query by calling the same method on it,
 * passing arguments and results through unchanged. Subclasses can change only the answers they
 * need. Most methods are final. The eight that can be overridden are getTorchState,
 * getExposureInfo, isVideoStabilizationSupported, getImplementation, getLensFacing,
 * isFocusMeteringSupported, getCameraId and getSensorRotationDegrees.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Range;

import java.util.List;
import java.util.Set;

public abstract class ForwardingCameraInfo implements CameraInfoProvider {
    /**
     * Receives every call; it is not checked for null here, so a null delegate throws on the first
     * query.
     */
    public final CameraInfoProvider delegate;

    public ForwardingCameraInfo(CameraInfoProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public final CameraQuirks getQuirks() {
        return this.delegate.getQuirks();
    }

    @Override
    public final List getSupportedResolutions(int i) {
        // The int argument goes through untouched; only the delegate gives it meaning.
        return this.delegate.getSupportedResolutions(i);
    }

    @Override
    public final List getSizesForFrameRateRange(Range range) {
        return this.delegate.getSizesForFrameRateRange(range);
    }

    @Override
    public final Rect getSensorRect() {
        return this.delegate.getSensorRect();
    }

    @Override
    public ObservableState getTorchState() {
        // Overridable, unlike most getters, so a subclass can supply its own torch state.
        return this.delegate.getTorchState();
    }

    @Override
    public final void removeSessionCallback(SessionCallback callback) {
        // Removal is forwarded as well, so it acts on the delegate's callback set.
        this.delegate.removeSessionCallback(callback);
    }

    @Override
    public ExposureInfo getExposureInfo() {
        return this.delegate.getExposureInfo();
    }

    @Override
    public final ObservableState getZoomState() {
        return this.delegate.getZoomState();
    }

    @Override
    public final boolean isStabilizationSupported() {
        return this.delegate.isStabilizationSupported();
    }

    @Override
    public final Set getSupportedFrameRateRanges() {
        return this.delegate.getSupportedFrameRateRanges();
    }

    @Override
    public final Set getSupportedDynamicRanges() {
        return this.delegate.getSupportedDynamicRanges();
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return this.delegate.isVideoStabilizationSupported();
    }

    /**
     * Passes through the delegate's answer instead of returning this wrapper, so unwrapping skips
     * this layer unless a subclass overrides the method.
     */
    @Override
    public CameraInfoProvider getImplementation() {
        return this.delegate.getImplementation();
    }

    @Override
    public final Set getSupportedOutputFormats() {
        return this.delegate.getSupportedOutputFormats();
    }

    @Override
    public int getLensFacing() {
        return this.delegate.getLensFacing();
    }

    @Override
    public final int getSensorOrientation() {
        return this.delegate.getSensorOrientation();
    }

    @Override
    public final boolean hasFlashUnit() {
        return this.delegate.hasFlashUnit();
    }

    @Override
    public final ClockSource getClockSource() {
        return this.delegate.getClockSource();
    }

    @Override
    public boolean isFocusMeteringSupported() {
        return this.delegate.isFocusMeteringSupported();
    }

    @Override
    public String getCameraId() {
        // Overridable, so a subclass can report a different id from the one the delegate reports.
        return this.delegate.getCameraId();
    }

    @Override
    public final List getSupportedHighResolutions(int i) {
        return this.delegate.getSupportedHighResolutions(i);
    }

    @Override
    public int getSensorRotationDegrees(int i) {
        return this.delegate.getSensorRotationDegrees(i);
    }

    @Override
    public final Object getCameraCharacteristics() {
        return this.delegate.getCameraCharacteristics();
    }

    @Override
    public final ProfilesProvider getProfilesProvider() {
        return this.delegate.getProfilesProvider();
    }

    @Override
    public final List getOutputSizes() {
        return this.delegate.getOutputSizes();
    }
}
