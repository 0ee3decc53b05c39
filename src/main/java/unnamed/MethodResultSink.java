package unnamed;

/**
 * Receives the one answer to a call across a channel.
 */
public interface MethodResultSink {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
