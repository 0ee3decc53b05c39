package unnamed;

import android.hardware.camera2.CameraCaptureSession;

/**
 * The state callback of a camera capture session that PlatformFactory configures.
 */
public abstract class SessionStateCallback extends CameraCaptureSession.StateCallback {
}
