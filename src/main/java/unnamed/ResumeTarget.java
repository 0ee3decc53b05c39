package unnamed;

/**
 * A continuation: what runs on when a suspended call has its result (a Failure when it failed).
 */
public interface ResumeTarget {
    void resumeWith(Object result);
}
