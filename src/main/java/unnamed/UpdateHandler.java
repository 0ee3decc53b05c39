package unnamed;

/**
 * Applies an update; may throw IllegalArgumentException for one it cannot take.
 */
public interface UpdateHandler {
    void handle(UpdatePayload update);
}
