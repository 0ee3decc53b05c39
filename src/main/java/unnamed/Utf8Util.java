package unnamed;

public abstract class Utf8Util {

    /**
     * The number of bytes required to encode the string as UTF-8.
     *
     * @param sequence the sequence of characters to encode, which may be the empty string
     * @return the number of bytes of UTF-8 bytes the sequence's UTF-16 encoding encodes to
     * @throws IllegalArgumentException if the UTF-8 bytes the {@code sequence} encodes to overflows {@code int}
     * @throws UnpairedSurrogateException if unpaired surrogates are encountered
     */
    public static int utf8Length(String sequence) {
        final int utf16Length = sequence.length();

        int utf8Length = utf16Length;
        int i = 0;
        // ASCII characters cost one byte each, which the starting value already counts.
        while (i < utf16Length && sequence.charAt(i) < 0x80) {
            i++;
        }
        for (; i < utf16Length; i++) {
            char c = sequence.charAt(i);
            if (c < 0x800) {
                // (0x7f - c) >>> 31 is 1 only when c > 0x7f. So 0xE9 adds one byte (two total),
                // while 0x41 adds none.
                utf8Length += ((0x7f - c) >>> 31);
            } else {
                // From the first character at or above 0x800, the general path counts the rest of
                // the string, so this loop ends.
                utf8Length += encodedLengthGeneral(sequence, i);
                break;
            }
        }

        // Check if the UTF-8 length overflowed int accidentally.
        if (utf8Length < utf16Length) {
            throw new IllegalArgumentException(
                    "UTF-8 length does not fit in int: " + (((long) utf8Length) + (1L << 32)));
        }
        return utf8Length;
    }

    private static int encodedLengthGeneral(String sequence, int start) {
        final int utf16Length = sequence.length();
        int utf8Length = 0;
        for (int i = start; i < utf16Length; i++) {
            char c = sequence.charAt(i);
            if (c < 0x800) {
                utf8Length += (0x7f - c) >>> 31; // branch free!
            } else {
                // Characters at or above 0x800 take three bytes: one already counted plus two. A
                // surrogate pair's two chars start at two bytes, gain two here, and skip the low
                // half, giving four bytes.
                utf8Length += 2;
                if (Character.MIN_SURROGATE <= c && c <= Character.MAX_SURROGATE) {
                    // Check that we have a well-formed surrogate pair.
                    int cp = Character.codePointAt(sequence, i);
                    // A lone low surrogate, or a high surrogate not followed by a low one, yields
                    // a code point below the supplementary range.
                    if (cp < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
                        throw new UnpairedSurrogateException(i, utf16Length);
                    }
                    i++;
                }
            }
        }
        return utf8Length;
    }

    public static final StreamCopy ENCODER_FACTORY;

    static {
        // Processor 1 is chosen only off Android with both unsafe array and buffer access; every
        // other case gets processor 0.
        if (MemoryAccess.unsafeArraysSupported && MemoryAccess.unsafeBuffersSupported) {
            if (!PlatformCheck.isAndroid()) {
                ENCODER_FACTORY = new Utf8Processor(1);
            } else {
                ENCODER_FACTORY = new Utf8Processor(0);
            }
        } else {
            ENCODER_FACTORY = new Utf8Processor(0);
        }
    }
}
