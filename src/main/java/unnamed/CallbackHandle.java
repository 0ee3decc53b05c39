package unnamed;

/**
 * The listener a resolved configuration reports its events to.
 */
public interface CallbackHandle {
}
