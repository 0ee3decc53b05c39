/*
 * Loads one chunk by opening a data source at a resume offset and feeding it to the wrapped
 * extractor until the extractor reports something other than 0 or the load is cancelled.
 * nextLoadPosition counts the bytes already consumed relative to dataSpec.position, so a repeated
 * load() call continues where the last one stopped. outputProvider must be set before the first
 * load, because the extractor is initialised with it.
 */
package unnamed;

import java.io.IOException;

public final class ExtractorLoadTask extends LoadableChunk {
    public final ExtractorWrapper extractorWrapper;
    public long nextLoadPosition;
    public volatile boolean loadCanceled;
    public OutputProvider outputProvider;

    public ExtractorLoadTask(UpstreamSource dataSource, SourceSpec dataSpec, FormatInfo trackFormat, int selectionReason, Object selectionData, ExtractorWrapper extractorWrapper) {
        super(dataSource, dataSpec, 2, trackFormat, selectionReason, selectionData, -9223372036854775807L, -9223372036854775807L);
        this.extractorWrapper = extractorWrapper;
    }

    @Override
    public final void load() throws IOException {
        // The extractor is initialised only on a fresh start; a resumed load reuses the state it
        // already has.
        if (this.nextLoadPosition == 0) {
            this.extractorWrapper.init(this.outputProvider, -9223372036854775807L, -9223372036854775807L);
        }
        try {
            long position = this.nextLoadPosition;
            SourceSpec openDataSpec = dataSpec.subrange(position);
            StatsSource streamDataSource = statsSource;
            long length = streamDataSource.open(openDataSpec);
            InputReader input = new InputReader(streamDataSource, openDataSpec.position, length);
            try {
                int result = 0;
                // The loop stops when the extractor returns a non-zero result or when cancelLoad
                // has been called. A result of 1 fails checkState.
                while (result == 0 && !this.loadCanceled) {
                    result = this.extractorWrapper.extractor.read(input, ExtractorWrapper.POSITION_HOLDER);
                    CloseUtils.checkState(result != 1);
                }
            } finally {
                // This runs in a finally block, so the consumed length is saved even when reading
                // throws, letting the next load resume from that point.
                this.nextLoadPosition = input.position - dataSpec.position;
                this.extractorWrapper.finishLoad();
            }
        } finally {
            // The data source is closed on every exit path, including failures while opening it.
            SourceUtil.closeQuietly(statsSource);
        }
    }

    @Override
    public final void cancelLoad() {
        // The flag is volatile, so the read loop on the loading thread sees this write.
        this.loadCanceled = true;
    }
}
