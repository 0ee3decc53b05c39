package unnamed;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.List;

/**
 * Watches the device's recording configurations and tells the stream's callback when the system
 * starts or stops silencing the stream's own AudioRecord. It runs on the stream's callback
 * executor, which it is registered with.
 */
public final class RecordingConfigCallback extends AudioManager.AudioRecordingCallback {
    public final RecordingAudioStream stream;

    public RecordingConfigCallback(RecordingAudioStream stream) {
        this.stream = stream;
    }

    @Override
    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
        int sessionId = stream.audioRecord.getAudioSessionId();
        for (AudioRecordingConfiguration config : configs) {
            if (config.getClientAudioSessionId() != sessionId) {
                continue;
            }
            boolean silenced = config.isClientSilenced();
            // Only a change is reported.
            if (silenced != stream.silenced) {
                stream.silenced = silenced;
                AudioStreamCallback callback = stream.callback;
                if (callback != null) {
                    callback.onSilenceStateChanged(silenced);
                }
            }
            return;
        }
    }
}
