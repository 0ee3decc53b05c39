/*
 * An always-empty set shared as INSTANCE; AbstractSet derives contains, equals and hashCode from
 * the empty iterator and the zero size.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

public final class EmptySet extends AbstractSet<Object> {
    public static final EmptySet INSTANCE = new EmptySet();

    private EmptySet() {
    }

    @Override
    public final Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public final int size() {
        return 0;
    }
}
