package unnamed;

import java.util.AbstractList;

/**
 * A period queue that cannot change: a copy of the queue it was made from.
 */
public final class ImmutablePeriodList extends AbstractList implements PeriodList {
    private final Object[] periods;

    private ImmutablePeriodList(Object[] periods) {
        this.periods = periods;
    }

    /** The list itself when it is already immutable, otherwise a copy of its elements now. */
    public static ImmutablePeriodList copyOf(PeriodList list) {
        return list instanceof ImmutablePeriodList ? (ImmutablePeriodList) list : new ImmutablePeriodList(list.toArray());
    }

    @Override
    public final Object get(int index) {
        return this.periods[index];
    }

    @Override
    public final int size() {
        return this.periods.length;
    }
}
