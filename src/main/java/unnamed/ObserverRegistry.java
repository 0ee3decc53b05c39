package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * An observable state: its current value and its observers, each with the executor it is told on.
 */
public final class ObserverRegistry implements ObservableState {
    public final Map<StateObserver, Executor> observers = new HashMap<>();
    public ObservedValue currentValue;

    public ObserverRegistry(ObservedValue currentValue) {
        this.currentValue = currentValue;
    }
}
