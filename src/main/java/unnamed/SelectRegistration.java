package unnamed;

/**
 * One clause of a select waiting on a job: the value it was selected with (null until then) and
 * the handle of the completion handler registered for it.
 */
public final class SelectRegistration {
    public Object result;
    public Object disposable;
}
