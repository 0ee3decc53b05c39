package unnamed;

import java.util.regex.Pattern;

/**
 * A regular expression compiled once; callers match with {@code pattern}.
 */
public final class CompiledRegex {
    public final Pattern pattern;

    public CompiledRegex(String regex) {
        this.pattern = Pattern.compile(regex);
    }
}
