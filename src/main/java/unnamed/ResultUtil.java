package unnamed;

public final class ResultUtil {
    private ResultUtil() {
    }

    /**
     * The error of a Failure outcome; null for any other value.
     */
    public static Throwable exceptionOrNull(Object outcome) {
        return outcome instanceof Failure ? ((Failure) outcome).exception : null;
    }
}
