package unnamed;

/**
 * The lazily worked-out state a configuration is resolved from: whether the session state is in
 * use (flag, a StateFlag), the session state (snapshot, a StateSnapshot), and the option and
 * extra parameter maps.
 */
public final class StateHolder {
    public final StateValue flag;
    public final StateValue snapshot;
    public final StateValue options;
    public final StateValue extras;

    public StateHolder(StateValue flag, StateValue snapshot, StateValue options, StateValue extras) {
        this.flag = flag;
        this.snapshot = snapshot;
        this.options = options;
        this.extras = extras;
    }
}
