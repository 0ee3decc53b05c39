package unnamed;

import java.util.List;

/**
 * Told the outcome of a list query: its items, or the error that stopped it.
 */
public interface ListQueryListener {
    void onResult(List items);

    void onError(Throwable error);
}
