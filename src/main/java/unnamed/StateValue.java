package unnamed;

/**
 * A value worked out by its initializer on the first getValue() and kept from then on.
 */
public final class StateValue {
    private ValueSupplier initializer;
    private Object value;

    public StateValue(ValueSupplier initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
