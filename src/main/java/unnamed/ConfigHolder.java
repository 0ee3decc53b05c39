/*
 * Exposes the shared DefaultConfig instance as a constant to implementers.
 */
package unnamed;

public interface ConfigHolder {
    DefaultConfig defaults = DefaultConfig.INSTANCE;
}
