package unnamed;

/**
 * An item that can be selected: its position, and a snapshot of its content (null when it has none).
 */
public interface SelectableItem {
    int position();

    ItemSnapshot snapshot();
}
