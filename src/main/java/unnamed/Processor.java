package unnamed;

/**
 * Hands its queued values to a collector in order. A value leaves the queue only once the collector
 * has taken it, so a collector that suspends gets the rest when it resumes the call.
 */
public final class Processor {
    public final ValueCollector collector;
    public Node head;

    public Processor(ValueCollector collector) {
        this.collector = collector;
    }

    /**
     * Suspending: answers UnitHolder.INSTANCE once the queue is empty, or SuspendFrame.SUSPENDED
     * while the collector holds a value (the frame then resumes the call).
     */
    public static Object process(Processor processor, SuspendFrame completion) {
        ProcessContinuation frame;
        if (completion instanceof ProcessContinuation && (((ProcessContinuation) completion).flags & 0x80000000) != 0) {
            frame = (ProcessContinuation) completion;
            frame.flags &= 0x7fffffff;
        } else {
            frame = new ProcessContinuation(processor, completion);
        }
        Processor self;
        Node taken;
        if (frame.flags == 1) {
            // Resumed: the collector took frame.next's value, or failed to.
            if (frame.value instanceof Failure) {
                Throwable failure = ((Failure) frame.value).exception;
                throw failure instanceof RuntimeException ? (RuntimeException) failure : new IllegalStateException(failure);
            }
            self = frame.state;
            taken = frame.next;
        } else {
            self = processor;
            taken = null;
        }
        while (true) {
            if (taken != null) {
                self.head = taken.next;
            }
            Node node = self.head;
            if (node == null) {
                return UnitHolder.INSTANCE;
            }
            frame.state = self;
            frame.next = node;
            frame.flags = 1;
            if (self.collector.emit(node.value, frame) == SuspendFrame.SUSPENDED) {
                return SuspendFrame.SUSPENDED;
            }
            taken = node;
        }
    }
}
