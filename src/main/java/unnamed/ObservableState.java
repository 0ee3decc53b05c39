package unnamed;

/**
 * A camera state that observers can follow, such as torch or zoom.
 */
public interface ObservableState {
}
