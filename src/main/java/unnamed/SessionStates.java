/*
 * Turns an EncoderSession state number into its name.
 */
package unnamed;

/**
 * The states of an EncoderSession, by ordinal.
 */
public final class SessionStates {
    private static final String[] NAMES = {"NOT_INITIALIZED", "READY", "INITIALIZING", "PENDING_RELEASE", "RELEASED"};

    private SessionStates() {
    }

    public static String nameOf(int state) {
        // Out-of-range numbers, negatives too, get a label rather than an exception: 3 gives
        // PENDING_RELEASE, 7 gives UNKNOWN(7).
        return state >= 0 && state < NAMES.length ? NAMES[state] : "UNKNOWN(" + state + ")";
    }
}
