package unnamed;

/**
 * The data an UpdateHandler applies.
 */
public interface UpdatePayload {
}
