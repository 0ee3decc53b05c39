package unnamed;

/**
 * A future that is complete from the start. Kind 1: failed with the given Throwable.
 */
public final class CompletedFuture extends SettableSignal {
    public CompletedFuture(int kind, Object outcome) {
        switch (kind) {
            case 1:
                setException((Throwable) outcome);
                break;
            default:
                throw new IllegalArgumentException("CompletedFuture kind " + kind);
        }
    }
}
