package unnamed;

/**
 * Holds the audio stream that a recording reads from.
 */
public final class AudioStreamOwner {
    public final RecordingAudioStream stream;

    public AudioStreamOwner(RecordingAudioStream stream) {
        this.stream = stream;
    }
}
