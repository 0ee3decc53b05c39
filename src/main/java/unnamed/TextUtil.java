package unnamed;

public final class TextUtil {
    private TextUtil() {
    }

    public static String joinParts(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * The number written after the prefix, as in "REASON_17".
     */
    public static String withPrefix(int number, String prefix) {
        return prefix + number;
    }
}
