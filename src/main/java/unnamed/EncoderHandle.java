package unnamed;

/**
 * What a recording holds of its encoder.
 */
public final class EncoderHandle {
    public final CodecEncoder encoder;

    public EncoderHandle(CodecEncoder encoder) {
        this.encoder = encoder;
    }
}
