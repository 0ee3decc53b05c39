package unnamed;

/**
 * Answers the calls that arrive on a channel.
 */
public interface MethodCallHandler {
    void onMethodCall(MethodCallData call, MethodResultSink result);
}
