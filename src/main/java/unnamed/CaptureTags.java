package unnamed;

/**
 * Keys of the tags a capture request carries.
 */
public final class CaptureTags {
    /**
     * The Integer id of a request that a RequestSession waits for.
     */
    public static final String REQUEST_ID = "CaptureTags.REQUEST_ID";

    private CaptureTags() {
    }
}
