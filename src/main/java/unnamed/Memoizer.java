package unnamed;

/**
 * A provider that asks its source once and then keeps answering that first value.
 */
public final class Memoizer implements LazyValue {
    private static final Object UNSET = new Object();

    private LazyValue source;
    private volatile Object value = UNSET;

    private Memoizer(LazyValue source) {
        this.source = source;
    }

    /** Wraps the provider, unless it already memoises. */
    public static LazyValue of(LazyValue provider) {
        return provider instanceof Memoizer ? provider : new Memoizer(provider);
    }

    @Override
    public final Object get() {
        Object result = this.value;
        if (result == UNSET) {
            synchronized (this) {
                result = this.value;
                if (result == UNSET) {
                    result = this.source.get();
                    this.value = result;
                    // The source is no longer needed; dropping it frees what it holds.
                    this.source = null;
                }
            }
        }
        return result;
    }
}
