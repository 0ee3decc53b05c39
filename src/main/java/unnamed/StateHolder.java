package unnamed;

/**
 * The lazily worked-out state a configuration is resolved from: whether the session state is in
 * use (flag, a StateFlag), the session state (snapshot, a StateSnapshot), and the option and
 * extra parameter maps.
 */
public final class StateHolder {
    public final LazyHolder flag;
    public final LazyHolder snapshot;
    public final LazyHolder options;
    public final LazyHolder extras;

    public StateHolder(LazyHolder flag, LazyHolder snapshot, LazyHolder options, LazyHolder extras) {
        this.flag = flag;
        this.snapshot = snapshot;
        this.options = options;
        this.extras = extras;
    }
}
