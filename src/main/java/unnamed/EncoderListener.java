package unnamed;

/**
 * Hears an encoder's events, on the executor it was given with.
 */
public interface EncoderListener {
    void onEncodeError(EncodeError error);

    void onEncodeStop();
}
