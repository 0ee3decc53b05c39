package unnamed;

/**
 * The frame of a suspending call: resuming it runs invokeSuspend, and once that finishes instead
 * of suspending again, the caller's frame is resumed with its result.
 */
public abstract class SuspendFrame implements ResumeTarget {
    /** Answered by a call that suspended; it resumes its frame later. */
    public static final Object SUSPENDED = new Object();

    public final ResumeTarget completion;

    public SuspendFrame(ResumeTarget completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
        } catch (Throwable failure) {
            outcome = new Failure(failure);
        }
        if (outcome != SUSPENDED && this.completion != null) {
            this.completion.resumeWith(outcome);
        }
    }
}
