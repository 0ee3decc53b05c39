package unnamed;

/**
 * A frozen copy of a selectable item's content.
 */
public interface ItemSnapshot {
}
