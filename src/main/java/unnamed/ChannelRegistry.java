package unnamed;

import java.util.HashMap;

/**
 * The messenger between the app and the Dart side. handlers answer the Dart side's calls, by
 * channel name; dartHandlers are the Dart side's own, which receive what UnitChannel.invoke sends.
 */
public final class ChannelRegistry {
    public static final ChannelRegistry INSTANCE = new ChannelRegistry();

    public final HashMap<String, MethodCallHandler> handlers = new HashMap<>();
    public final HashMap<String, MethodCallHandler> dartHandlers = new HashMap<>();

    private ChannelRegistry() {
    }

    /**
     * A call from the Dart side. A channel with no handler answers notImplemented.
     */
    public final void send(String channel, MethodCallData call, MethodResultSink result) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, new MethodResultWrapper(result));
    }

    /**
     * Drops the app's handlers, as when the activity goes away.
     */
    public final void clear() {
        handlers.clear();
    }
}
