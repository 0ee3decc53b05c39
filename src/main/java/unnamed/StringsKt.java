package unnamed;

public final class StringsKt {
    private StringsKt() {
    }

    /**
     * True when the text is empty or holds only white space.
     */
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The text without leading and trailing white space.
     */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    public static String removePrefix(String text, CharSequence prefix) {
        return text.startsWith(prefix.toString()) ? text.substring(prefix.length()) : text;
    }
}
