package unnamed;

/**
 * The current value of an observable state, or the error it is in.
 */
public final class ObservedValue {
    public final Object value;
    public final Throwable error;

    public ObservedValue(Object value, Throwable error) {
        this.value = value;
        this.error = error;
    }
}
