package unnamed;

/**
 * Small callbacks chosen by kind; first and second hold that kind's arguments.
 */
public final class OverlayButtonClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public OverlayButtonClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
