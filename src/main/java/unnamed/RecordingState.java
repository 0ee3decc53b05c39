package unnamed;

/**
 * Where a screen recording stands, from the start call through the permission and consent steps
 * to the running service. Only IDLE accepts a new start.
 */
public enum RecordingState {
    IDLE,
    AWAITING_AUDIO_PERMISSION,
    AWAITING_CONSENT,
    STARTING,
    RECORDING
}
