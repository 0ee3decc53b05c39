package unnamed;

/**
 * Small callbacks chosen by kind. Kind 0 is the voice session's controller: dispatch sends a
 * notification action (mute, hangup) to the Dart side on the channel held in first.
 */
public final class Callback {
    public final int kind;
    public final Object first;
    public final Object second;

    public Callback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void dispatch(String action) {
        ((UnitChannel) first).invoke(action, null, null);
    }
}
