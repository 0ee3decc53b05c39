package unnamed;

/**
 * Index checks that throw IndexOutOfBoundsException with the offending values.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    /** Checks 0 <= index < size and answers the index. */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return index;
    }

    /** Checks 0 <= start <= end <= size. */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("range [" + start + ", " + end + "), size " + size);
        }
    }
}
