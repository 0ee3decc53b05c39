package unnamed;

/**
 * The output an extractor writes samples to (LazyComponents keeps the engine that provides one).
 */
public interface OutputProvider {
    /** Makes the samples written so far visible to readers; called after every load pass. */
    void commit();
}
