package unnamed;

/**
 * Short text forms of numbers, used as bundle keys.
 */
public final class NumberText {
    private NumberText() {
    }

    /** The value in radix 36, the largest radix Character supports (10 gives "a"). */
    public static String toMaxRadix(int value) {
        return Integer.toString(value, Character.MAX_RADIX);
    }
}
