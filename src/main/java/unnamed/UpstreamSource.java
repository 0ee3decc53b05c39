package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * A source of media bytes, opened at a spec's position.
 */
public interface UpstreamSource extends Closeable {
    /** Opens the source at spec.position; answers the bytes left to read, or -1 when unknown. */
    long open(SourceSpec spec) throws IOException;

    /** Reads up to length bytes; answers how many, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
