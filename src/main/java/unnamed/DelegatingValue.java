package unnamed;

/**
 * A provider that can be handed out before what it forwards to exists, which lets bindings
 * depend on each other in a cycle; its delegate is set once, later.
 */
public final class DelegatingValue implements LazyValue {
    public final int id;
    public boolean bound;
    private LazyValue delegate;

    public DelegatingValue(int id, boolean bound) {
        this.id = id;
        this.bound = bound;
    }

    public static void setDelegate(DelegatingValue value, LazyValue delegate) {
        if (value.bound) {
            throw new IllegalStateException("delegate already set for " + value.id);
        }
        value.delegate = delegate;
        value.bound = true;
    }

    @Override
    public final Object get() {
        if (this.delegate == null) {
            throw new IllegalStateException("delegate not set for " + this.id);
        }
        return this.delegate.get();
    }
}
