package unnamed;

/**
 * Turns one value into another.
 */
public interface Mapper {
    Object handle(Object obj);
}
