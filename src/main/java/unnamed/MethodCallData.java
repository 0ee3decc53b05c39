package unnamed;

import java.util.Map;

/**
 * One call across a channel: the method's name and its arguments, a Map of named values or a
 * single value.
 */
public final class MethodCallData {
    public final String method;
    public final Object arguments;

    public MethodCallData(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The named argument; null when there are no arguments or the name is absent.
     */
    public final Object argument(String key) {
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
