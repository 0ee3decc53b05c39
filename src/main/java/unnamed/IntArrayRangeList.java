/*
 * Exposes a slice of an int array as a fixed-size, writable List of Integer. It holds the caller's
 * array by reference, so set writes straight into it and the change shows in every view over the
 * same array. List indexes are offsets from fromIndex. Searches call IntArrayUtils.indexOf over
 * the absolute range and shift the hit back. subList returns an empty list for equal bounds rather
 * than building an empty view.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * List view over the range [fromIndex, toIndex) of an int array; an empty range is never built.
 */
public final class IntArrayRangeList extends AbstractList implements RandomAccess, Serializable {
    public final int[] data;
    public final int fromIndex;
    public final int toIndex;

    public IntArrayRangeList(int[] data, int fromIndex, int toIndex) {
        this.data = data;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public final boolean contains(Object obj) {
        // Non-Integer arguments, null included, are never found; the search covers only absolute
        // positions fromIndex up to toIndex.
        return (obj instanceof Integer) && IntArrayUtils.indexOf(this.data, ((Number) obj).intValue(), this.fromIndex, this.toIndex) != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Another range view is compared element by element, each side at its own offset. Any
        // other object falls back to AbstractList's element-wise comparison.
        if (obj instanceof IntArrayRangeList) {
            IntArrayRangeList intArrayRangeList = (IntArrayRangeList) obj;
            int size = size();
            if (intArrayRangeList.size() != size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                if (this.data[this.fromIndex + i] != intArrayRangeList.data[intArrayRangeList.fromIndex + i]) {
                    return false;
                }
            }
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int index = this.fromIndex; index < this.toIndex; index++) {
            // Same formula as List.hashCode, so equal lists of other kinds hash alike; for
            // elements 2 and 3: 1*31+2 = 33, then 33*31+3 = 1026.
            hash = (hash * 31) + Integer.hashCode(this.data[index]);
        }
        return hash;
    }

    @Override
    public final int indexOf(Object obj) {
        int found;
        // An absolute hit is turned into a list index; for example fromIndex 4 and a hit at 6 give
        // 2.
        return (!(obj instanceof Integer) || (found = IntArrayUtils.indexOf(this.data, ((Number) obj).intValue(), this.fromIndex, this.toIndex)) < 0) ? -1 : found - this.fromIndex;
    }

    @Override
    public final boolean isEmpty() {
        // Relies on the range never being empty, which subList keeps for the views it makes.
        return false;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Integer) {
            int intValue = ((Number) obj).intValue();
            // Scans backward from the last element; dropping below fromIndex means not found, and
            // i becomes -1.
            int i = this.toIndex - 1;
            while (true) {
                if (i < this.fromIndex) {
                    i = -1;
                    break;
                } else if (this.data[i] == intValue) {
                    break;
                } else {
                    i--;
                }
            }
            if (i >= 0) {
                // i is an absolute array index here, so it is shifted back to a list position.
                return i - this.fromIndex;
            }
            return -1;
        }
        return -1;
    }

    @Override
    public final Object set(int index, Object obj) {
        // A non-Integer value fails this cast. A null value passes the cast but throws on unboxing
        // below, before the array is written.
        Integer num = (Integer) obj;
        ArgumentChecks.checkElementIndex(index, size());
        int arrayIndex = this.fromIndex + index;
        int[] array = this.data;
        int previous = array[arrayIndex];
        num.intValue();
        array[arrayIndex] = num.intValue();
        return Integer.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.toIndex - this.fromIndex;
    }

    @Override
    public final Spliterator spliterator() {
        // The spliterator covers only this view's range of the backing array.
        return Spliterators.spliterator(this.data, this.fromIndex, this.toIndex, 0);
    }

    @Override
    public final List subList(int from, int to) {
        // Bounds are list-relative and checked against size, not the array length.
        ArgumentChecks.checkPositionIndexes(from, to, size());
        return from == to ? Collections.emptyList() : new IntArrayRangeList(this.data, this.fromIndex + from, this.fromIndex + to);
    }

    public final String toString() {
        // Initial capacity is a guess of five characters per element.
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        int i = this.fromIndex;
        // The first element is appended without a check, which relies on the range being
        // non-empty.
        sb.append(this.data[i]);
        while (true) {
            i++;
            if (i < this.toIndex) {
                sb.append(", ");
                sb.append(this.data[i]);
            } else {
                sb.append(']');
                return sb.toString();
            }
        }
    }

    @Override
    public final Object get(int i) {
        // The index is checked against the view's size, so array slots outside the range can't be
        // reached even though the array holds them.
        ArgumentChecks.checkElementIndex(i, size());
        return Integer.valueOf(this.data[this.fromIndex + i]);
    }
}
