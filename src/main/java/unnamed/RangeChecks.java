package unnamed;

public final class RangeChecks {
    private RangeChecks() {
    }

    /**
     * Throws when toIndex lies past the end of an array of the given size.
     */
    public static void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }
}
