package unnamed;

import android.content.Context;
import android.media.projection.MediaProjectionManager;
import android.util.Log;

import com.dranonia.heartpulse.MainActivity;

/**
 * The app-wide state of screen recording, shared by router 3 (start, stop), MainActivity's
 * permission and consent callbacks and ScreenRecordService. The start and stop replies are kept
 * here until the service reports; each report is also sent to the Dart side on channel as
 * onStatus {recording, audioMode} or onStopped {path}. Everything runs on the main thread.
 */
public final class ScreenRecorder {
    public static RecordingState state = RecordingState.IDLE;
    /** The application context the service is started and stopped with. */
    public static Context context;
    public static UnitChannel channel;
    /** The pending reply to start. */
    public static MethodResultWrapper pendingResult;
    /** The pending reply to stop. */
    public static MethodResultWrapper stopResult;
    /** The microphone permission was refused (or could not be asked); it is not asked again. */
    public static boolean audioDenied;

    private ScreenRecorder() {
    }

    /**
     * Goes on to the consent screen once the permission step is done or skipped. A state still at
     * AWAITING_AUDIO_PERMISSION means the permission request itself failed: audio counts as denied.
     */
    public static void startRecording(MainActivity activity) {
        if (state == RecordingState.AWAITING_AUDIO_PERMISSION) {
            audioDenied = true;
        }
        requestConsent(activity);
    }

    /**
     * Shows the system's screen-capture consent; its answer comes to MainActivity.onActivityResult
     * (request code 7938). If it cannot be shown, the start fails.
     */
    public static void requestConsent(MainActivity activity) {
        context = activity.getApplicationContext();
        state = RecordingState.AWAITING_CONSENT;
        try {
            MediaProjectionManager manager =
                    (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activity.startActivityForResult(manager.createScreenCaptureIntent(), MainActivity.REQ_CAPTURE_CONSENT);
        } catch (Throwable e) {
            Log.w("HPScreenRecord", "consent screen unavailable", e);
            setStatus("none", false);
        }
    }

    /**
     * The service's start outcome: recording (the start is answered with the audio mode) or not
     * (answered "failed", back to IDLE).
     */
    public static void setStatus(String audioMode, boolean recording) {
        state = recording ? RecordingState.RECORDING : RecordingState.IDLE;
        MethodResultWrapper pending = pendingResult;
        pendingResult = null;
        if (pending != null) {
            pending.success(recording ? audioMode : "failed");
        }
        UnitChannel ch = channel;
        if (ch != null) {
            ch.invoke("onStatus", MapUtilKt.mapOf(new CoverEntry("recording", recording),
                    new CoverEntry("audioMode", audioMode)), null);
        }
    }

    /**
     * The recording ended: the file's path, or null when nothing usable was written. Answers a
     * pending stop and returns to IDLE.
     */
    public static void reportStop(String path) {
        state = RecordingState.IDLE;
        MethodResultWrapper pending = stopResult;
        stopResult = null;
        if (pending != null) {
            pending.success(path);
        }
        UnitChannel ch = channel;
        if (ch != null) {
            ch.invoke("onStopped", MapUtilKt.mapOf(new CoverEntry("path", path)), null);
        }
    }
}
