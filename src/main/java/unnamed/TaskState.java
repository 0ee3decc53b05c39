package unnamed;

/**
 * Where a task stands once it has run.
 */
public enum TaskState {
    COMPLETED
}
