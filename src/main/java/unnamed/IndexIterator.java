package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an IndexRange; hasNext is kept as a field so callers can read it without a call.
 */
public final class IndexIterator implements Iterator<Integer> {
    public final int last;
    public boolean hasNext;
    public int next;

    public IndexIterator(int first, int last) {
        this.last = last;
        this.hasNext = first <= last;
        this.next = first;
    }

    @Override
    public final boolean hasNext() {
        return hasNext;
    }

    @Override
    public final Integer next() {
        return nextInt();
    }

    public final int nextInt() {
        if (!hasNext) {
            throw new NoSuchElementException();
        }
        int value = next;
        if (value == last) {
            hasNext = false;
        } else {
            next = value + 1;
        }
        return value;
    }
}
