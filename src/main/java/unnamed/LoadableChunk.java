package unnamed;

import java.io.IOException;

/**
 * A piece of media to load from an upstream source: what to read, what it holds and for which
 * time span. Reads go through statsSource so the bytes loaded are counted.
 */
public abstract class LoadableChunk {
    public final SourceSpec dataSpec;
    public final StatsSource statsSource;
    public final int type;
    public final FormatInfo trackFormat;
    public final int selectionReason;
    public final Object selectionData;
    public final long startTimeUs;
    public final long endTimeUs;

    public LoadableChunk(UpstreamSource dataSource, SourceSpec dataSpec, int type, FormatInfo trackFormat, int selectionReason, Object selectionData, long startTimeUs, long endTimeUs) {
        this.statsSource = new StatsSource(dataSource);
        this.dataSpec = dataSpec;
        this.type = type;
        this.trackFormat = trackFormat;
        this.selectionReason = selectionReason;
        this.selectionData = selectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    /** Loads the chunk, or the rest of it after an earlier pass stopped. */
    public abstract void load() throws IOException;

    /** Asks a running load to stop. */
    public abstract void cancelLoad();
}
