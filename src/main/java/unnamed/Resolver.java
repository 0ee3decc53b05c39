package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a configuration from an operating mode, the session state, the callback handle and
 * two parameter maps; extras override options with the same key.
 */
public final class Resolver {
    public ResolveResult resolve(int mode, StateSnapshot snapshot, boolean highSpeed, CallbackHandle handle, Integer template, Map options, Map extras) {
        HashMap parameters = new HashMap();
        if (options != null) {
            parameters.putAll(options);
        }
        if (extras != null) {
            parameters.putAll(extras);
        }
        return new ResolveResult(mode, snapshot, highSpeed, handle, template, parameters);
    }
}
