/*
 * Carries one Resolver.resolve outcome in final fields; parameters holds options overlaid by
 * extras with the same key.
 */
package unnamed;

import java.util.Map;

/**
 * A resolved configuration; template null means the default one.
 */
public final class ResolveResult {
    public final int mode;
    public final StateSnapshot snapshot;
    public final boolean highSpeed;
    public final CallbackHandle handle;
    public final Integer template;
    /**
     * When built by Resolver this is a new HashMap, so changing it leaves the caller's options and
     * extras maps untouched.
     */
    public final Map parameters;

    public ResolveResult(int mode, StateSnapshot snapshot, boolean highSpeed, CallbackHandle handle, Integer template, Map parameters) {
        this.mode = mode;
        this.snapshot = snapshot;
        this.highSpeed = highSpeed;
        this.handle = handle;
        this.template = template;
        this.parameters = parameters;
    }
}
