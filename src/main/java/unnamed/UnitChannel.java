package unnamed;

/**
 * A named method channel between the app and the Dart side.
 */
public final class UnitChannel {
    public final String name;

    public UnitChannel(String name) {
        this.name = name;
    }

    public final void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            ChannelRegistry.INSTANCE.handlers.remove(name);
        } else {
            ChannelRegistry.INSTANCE.handlers.put(name, handler);
        }
    }

    /**
     * Sends a call to the Dart side; callback, when given, gets its answer. With nothing listening
     * on the Dart side the call is dropped, and the callback hears notImplemented.
     */
    public final void invoke(String method, Object arguments, MethodResultSink callback) {
        MethodCallHandler dart = ChannelRegistry.INSTANCE.dartHandlers.get(name);
        if (dart != null) {
            dart.onMethodCall(new MethodCallData(method, arguments), callback == null ? NoReply.INSTANCE : callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    /**
     * The sink for calls whose answer nobody waits for.
     */
    static final class NoReply implements MethodResultSink {
        static final NoReply INSTANCE = new NoReply();

        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    }
}
