package unnamed;

/**
 * Receives a flow's values. emit answers SuspendFrame.SUSPENDED when it will resume the
 * continuation later, or any other value when it took the value at once.
 */
public interface ValueCollector {
    Object emit(Object value, ResumeTarget continuation);
}
