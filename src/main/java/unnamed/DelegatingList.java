package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * size() forwards to count(). remove(int) forwards to removeAt(int).
 * Subclasses supply count() and removeAt(int) for their backing data.
 */
public abstract class DelegatingList extends AbstractList implements List, IndexedCollection {
    public DelegatingList() {}

    public abstract int count();

    public abstract Object removeAt(int i);

    @Override
    public final Object remove(int i) {
        return removeAt(i);
    }

    @Override
    public final int size() {
        return count();
    }

    public DelegatingList(int i) {}
}
