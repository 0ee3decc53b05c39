package unnamed;

/**
 * Hears a RecordingAudioStream's events, on the stream's callback executor.
 */
public interface AudioStreamCallback {
    /**
     * The system started or stopped silencing the stream's recording.
     */
    void onSilenceStateChanged(boolean silenced);
}
