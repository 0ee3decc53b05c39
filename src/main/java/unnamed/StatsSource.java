/*
 * Wraps an upstream source, passing open and close straight through and adding each positive read
 * count to bytesRead.
 */
package unnamed;

import java.io.IOException;

/**
 * An upstream source that counts the bytes read through it.
 */
public final class StatsSource implements UpstreamSource {
    public final UpstreamSource upstream;
    public long bytesRead;

    public StatsSource(UpstreamSource upstream) {
        this.upstream = upstream;
    }

    @Override
    public final long open(SourceSpec spec) throws IOException {
        return this.upstream.open(spec);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.upstream.read(buffer, offset, length);
        // End of input and other non-positive results are passed back but not counted, so
        // bytesRead totals only the bytes actually delivered.
        if (read > 0) {
            this.bytesRead += read;
        }
        return read;
    }

    @Override
    public final void close() throws IOException {
        this.upstream.close();
    }
}
