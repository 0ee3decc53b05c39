package unnamed;

/**
 * Follows an ObserverRegistry's value.
 */
public interface StateObserver {
    void onNewData(Object value);

    void onError(Throwable error);
}
