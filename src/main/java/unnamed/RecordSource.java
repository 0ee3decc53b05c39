package unnamed;

/**
 * The recorder a session drives: start begins recording and tells where it actually starts.
 */
public interface RecordSource {
    RecordSnapshot start() throws Exception;
}
