package unnamed;

/**
 * Holds a chunk's extractor and the output it writes to across the chunk's load passes.
 */
public final class ExtractorWrapper {
    /** Where an extractor puts the position it asks to seek to. */
    public static final long[] POSITION_HOLDER = new long[1];
    private static final long TIME_UNSET = -9223372036854775807L;

    public final ChunkExtractor extractor;
    public OutputProvider output;

    public ExtractorWrapper(ChunkExtractor extractor) {
        this.extractor = extractor;
    }

    /** (Re)starts extraction into output; an unset start time means the start of the media. */
    public final void init(OutputProvider output, long startTimeUs, long endTimeUs) {
        this.output = output;
        this.extractor.init(output, startTimeUs == TIME_UNSET ? 0 : startTimeUs, endTimeUs);
    }

    /** Ends a load pass, finished or not: what was extracted so far is committed to the output. */
    public final void finishLoad() {
        this.output.commit();
    }
}
