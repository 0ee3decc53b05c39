package unnamed;

import java.util.List;

/**
 * A job's state before it completes: whether it has started, and the handlers to run when it
 * completes. A job in any other state has completed.
 */
public final class IncompleteState {
    public final boolean active;
    public final List handlers;

    public IncompleteState(boolean active, List handlers) {
        this.active = active;
        this.handlers = handlers;
    }
}
