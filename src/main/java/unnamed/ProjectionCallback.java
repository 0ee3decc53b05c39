package unnamed;

import android.media.projection.MediaProjection;

import com.dranonia.heartpulse.ScreenRecordService;

/**
 * Ends the recording when the system ends the projection (the user revoked it from the status
 * bar, or another app took the screen): the file is finished and reported like a stop.
 */
public final class ProjectionCallback extends MediaProjection.Callback {
    public final ScreenRecordService service;

    public ProjectionCallback(ScreenRecordService service) {
        this.service = service;
    }

    @Override
    public void onStop() {
        // Our own stop also ends the projection; by then recording is false and nothing is done.
        if (!service.recording) {
            return;
        }
        ScreenRecorder.reportStop(service.stopRecording());
        service.stopSelf();
    }
}
