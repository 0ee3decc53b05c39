package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * size() forwards to count(). Subclasses supply count() and getItem(int) for their backing data.
 */
public abstract class DelegatingList extends AbstractList implements List, IndexedCollection {
    public DelegatingList() {}

    public abstract int count();

    public abstract Object getItem(int i);

    @Override
    public final Object remove(int i) {
        return getItem(i);
    }

    @Override
    public final int size() {
        return count();
    }

    public DelegatingList(int i) {}
}
