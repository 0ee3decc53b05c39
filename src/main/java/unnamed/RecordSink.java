package unnamed;

/**
 * Receives the snapshots of a recording.
 */
public interface RecordSink {
    void write(RecordSnapshot snapshot);
}
