package unnamed;

/**
 * Marks a collection whose elements are reached by index (DelegatingList's count and removeAt).
 */
public interface IndexedCollection {
}
