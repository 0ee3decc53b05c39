package unnamed;

import java.io.IOException;

/**
 * Reads a container format from an input and writes its samples to an output.
 */
public interface ChunkExtractor {
    /** Starts extracting into output from startTimeUs (0 for the start) until endTimeUs. */
    void init(OutputProvider output, long startTimeUs, long endTimeUs);

    /**
     * Reads some input: answers 0 to be called again, -1 at the end of the input, or 1 after putting
     * the position to continue from into seekPosition[0].
     */
    int read(InputReader input, long[] seekPosition) throws IOException;
}
