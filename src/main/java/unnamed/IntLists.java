package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Fixed-size lists of ints.
 */
public final class IntLists {
    private IntLists() {
    }

    /** A list view over the values (empty values give the shared empty list, as the view needs). */
    public static List of(int... values) {
        return values.length == 0 ? Collections.emptyList() : new IntArrayRangeList(values, 0, values.length);
    }
}
