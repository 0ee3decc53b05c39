package unnamed;

import android.media.AudioRecord;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An AudioRecord read as a stream. Its callback hears, on callbackExecutor, when the system silences
 * the recording (through recordingCallback, registered from API 29).
 */
public final class RecordingAudioStream {
    public final AudioRecord audioRecord;
    public final AtomicBoolean started = new AtomicBoolean();
    public final AtomicBoolean released = new AtomicBoolean();
    public AudioStreamCallback callback;
    public Executor callbackExecutor;
    public RecordingConfigCallback recordingCallback;
    public boolean silenced;

    public RecordingAudioStream(AudioRecord audioRecord) {
        this.audioRecord = audioRecord;
    }

    public void verifyOpen() {
        Checks.checkState("AudioStream has been released.", !released.get());
    }
}
