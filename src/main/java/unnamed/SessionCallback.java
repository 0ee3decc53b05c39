package unnamed;

/**
 * Small callbacks chosen by kind.
 */
public final class SessionCallback {
    public final int kind;
    public final Object target;

    public SessionCallback(int kind) {
        this(kind, null);
    }

    public SessionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
