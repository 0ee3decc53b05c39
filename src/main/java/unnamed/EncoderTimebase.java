package unnamed;

/**
 * The clock an encoder's input timestamps are on.
 */
public enum EncoderTimebase {
    UPTIME,
    REALTIME
}
