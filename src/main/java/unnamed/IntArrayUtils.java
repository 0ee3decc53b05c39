package unnamed;

/**
 * Searches over int arrays.
 */
public final class IntArrayUtils {
    private IntArrayUtils() {
    }

    /** The index of the first target in array[start, end), or -1 when there is none. */
    public static int indexOf(int[] array, int target, int start, int end) {
        for (int i = start; i < end; i++) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }
}
