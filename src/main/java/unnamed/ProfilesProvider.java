package unnamed;

/**
 * The recording profiles a camera offers.
 */
public interface ProfilesProvider {
}
