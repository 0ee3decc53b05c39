package unnamed;

/**
 * Thrown when a string holds a surrogate char that is not part of a high-low pair, which UTF-8
 * cannot encode.
 */
public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
