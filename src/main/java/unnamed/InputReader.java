package unnamed;

import java.io.IOException;

/**
 * An extractor's input: reads an opened source and tracks the absolute position reached.
 */
public final class InputReader {
    public final StatsSource source;
    public final long length;
    public long position;

    /** length is the source's answer to open (-1 when unknown); position is where it was opened. */
    public InputReader(StatsSource source, long position, long length) {
        this.source = source;
        this.position = position;
        this.length = length;
    }

    /** Reads up to length bytes and advances the position; answers how many, or -1 at the end. */
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.source.read(buffer, offset, length);
        if (read > 0) {
            this.position += read;
        }
        return read;
    }
}
