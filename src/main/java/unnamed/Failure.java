package unnamed;

/**
 * The failed outcome of a call that answers either its value or this.
 */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final String toString() {
        return "Failure(" + exception + ")";
    }
}
