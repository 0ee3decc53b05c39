package unnamed;

/**
 * A state a channel's connection reports.
 */
public abstract class ConnectionState {
}
