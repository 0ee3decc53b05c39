package unnamed;

/**
 * Shows selectable items through its adapter; dirty says the adapter's snapshots changed since the
 * last redraw, which refresh (the subclass's) acts on.
 */
public abstract class SelectionView {
    public final SelectionAdapter adapter = new SelectionAdapter();
    public boolean dirty;

    public abstract void refresh();
}
