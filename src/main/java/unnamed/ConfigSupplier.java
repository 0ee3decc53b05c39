package unnamed;

/**
 * Works out an encoder config.
 */
public interface ConfigSupplier {
    EncoderVideoConfig get();
}
