package unnamed;

import java.io.IOException;

/**
 * Helpers for upstream sources.
 */
public final class SourceUtil {
    private SourceUtil() {
    }

    /** Closes the source; a failure to close is ignored, since the load's outcome is decided. */
    public static void closeQuietly(UpstreamSource source) {
        try {
            source.close();
        } catch (IOException ignored) {
            // Nothing more can be done with a source that fails to close.
        }
    }
}
