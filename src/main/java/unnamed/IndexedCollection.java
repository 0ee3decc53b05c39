package unnamed;

/**
 * Marks a collection whose elements are reached by index (DelegatingList's getItem).
 */
public interface IndexedCollection {
}
