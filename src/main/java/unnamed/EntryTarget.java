package unnamed;

/**
 * What an EntryProcessor applies map entries to.
 */
public interface EntryTarget {
}
