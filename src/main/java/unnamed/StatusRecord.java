package unnamed;

/**
 * A status report; code 1 means the operation succeeded.
 */
public final class StatusRecord {
    public final int code;

    public StatusRecord(int code) {
        this.code = code;
    }
}
