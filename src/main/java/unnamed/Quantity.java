package unnamed;

/**
 * A value with a unit, as LongOps.toUnit answers it.
 */
public interface Quantity {
}
