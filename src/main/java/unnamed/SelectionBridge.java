package unnamed;

/**
 * Carries item selections to the selection state that owns it (TaskDispatcher kind 26).
 */
public final class SelectionBridge {
    public final OwnerHolder holder;

    public SelectionBridge(OwnerHolder holder) {
        this.holder = holder;
    }
}
