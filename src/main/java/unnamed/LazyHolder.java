package unnamed;

/**
 * A value computed on first use by its initializer and kept from then on (thread-safe).
 */
public final class LazyHolder {
    private ValueSupplier initializer;
    private volatile Object value;

    public LazyHolder(ValueSupplier initializer) {
        this.initializer = initializer;
    }

    public final Object getValue() {
        Object result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = initializer.get();
                    value = result;
                    initializer = null;
                }
            }
        }
        return result;
    }
}
