package unnamed;

/**
 * Which item is selected, by key, and the view showing the selection.
 */
public final class SelectionState {
    public final SelectionView view;
    public String selectedKey;

    public SelectionState(SelectionView view) {
        this.view = view;
    }
}
