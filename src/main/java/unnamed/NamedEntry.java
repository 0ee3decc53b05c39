package unnamed;

/**
 * A name and the handler (possibly none) for updates sent to that name.
 */
public final class NamedEntry {
    private final String name;
    private final UpdateHandler handler;

    public NamedEntry(String name, UpdateHandler handler) {
        this.name = name;
        this.handler = handler;
    }

    public final String name() {
        return this.name;
    }

    public final UpdateHandler handler() {
        return this.handler;
    }
}
