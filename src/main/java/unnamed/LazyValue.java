package unnamed;

/**
 * Provides a value when asked.
 */
public interface LazyValue {
    Object get();
}
