package unnamed;

/**
 * One recording run of a SyncController: its source, the last snapshot it reached (first the one
 * asked for) and what it is doing.
 */
public final class RecordingSession {
    public final RecordSource source;
    public RecordSnapshot last;
    public RecordAction action;

    public RecordingSession(RecordSource source, RecordSnapshot requested) {
        this.source = source;
        this.last = requested;
    }
}
