/*
 * Suspend frame for Processor.process. Its fields carry process's state across a suspension. On
 * resume, invokeSuspend stores the result, flags the call and re-enters process with this same
 * frame.
 */
package unnamed;

public final class ProcessContinuation extends SuspendFrame {
    public final Processor owner;
    public Processor state;
    public int flags;
    public Node next;
    public Object value;

    public ProcessContinuation(Processor owner, SuspendFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // The sign bit marks a resumed call.
        this.flags |= 0x80000000;
        return Processor.process(this.owner, this);
    }
}
