package unnamed;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * The pending requests of a session, kept in ascending id order.
 */
public final class RequestQueue extends ArrayList<PendingRequest> {
    public PendingRequest first() {
        if (isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return get(0);
    }
}
