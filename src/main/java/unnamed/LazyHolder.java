package unnamed;

/**
 * A value computed on first use by its initializer and kept from then on (thread-safe).
 */
public final class LazyHolder {
    private static final Object NOT_COMPUTED = new Object();
    private ValueSupplier initializer;
    private volatile Object value = NOT_COMPUTED;

    public LazyHolder(ValueSupplier initializer) {
        this.initializer = initializer;
    }

    public final Object getValue() {
        Object result = value;
        if (result == NOT_COMPUTED) {
            synchronized (this) {
                result = value;
                if (result == NOT_COMPUTED) {
                    result = initializer.get();
                    value = result;
                    initializer = null;
                }
            }
        }
        return result;
    }
}
