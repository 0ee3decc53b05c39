package unnamed;

/**
 * Answers one recording request: the snapshot recording started at, or the error that stopped it.
 */
public interface ResultCallback {
    void onSuccess(RecordSnapshot snapshot);

    void onError(Exception error);
}
