package unnamed;

/**
 * A query for a list; its outcome goes to the listener (TaskDispatcher kind 0 delivers it).
 */
public final class ListQuery {
    public final ListQueryListener listener;

    public ListQuery(ListQueryListener listener) {
        this.listener = listener;
    }
}
