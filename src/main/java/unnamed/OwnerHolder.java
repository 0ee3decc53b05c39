package unnamed;

/**
 * Holds the object that owns a bridge (for SelectionBridge, its SelectionState).
 */
public final class OwnerHolder {
    public final Object owner;

    public OwnerHolder(Object owner) {
        this.owner = owner;
    }
}
