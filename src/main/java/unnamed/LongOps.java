/*
 * Contract for arithmetic and bitwise operations on long values, plus sign, seconds, shift and
 * conversion to a Quantity.
 */
package unnamed;

public interface LongOps {
    long add(long value, long other);

    long abs(long value);

    long and(long value, long other);

    long or(long value, long other);

    long subtract(long value, long other);

    long xor(long value, long other);

    Quantity toUnit(long value);

    boolean isNegative();

    long getSeconds();

    long shift(long value);
}
