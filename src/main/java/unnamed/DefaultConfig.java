package unnamed;

/**
 * The one default configuration every ConfigHolder shares.
 */
public final class DefaultConfig {
    public static final DefaultConfig INSTANCE = new DefaultConfig();

    private DefaultConfig() {
    }
}
