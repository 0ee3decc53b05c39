package unnamed;

/**
 * What a recording session is doing: RECORD once started, STOP once finished.
 */
public enum RecordAction {
    RECORD,
    STOP
}
