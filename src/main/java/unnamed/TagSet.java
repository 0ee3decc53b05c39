package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Tags attached to a frame, by key.
 */
public final class TagSet {
    public static final TagSet EMPTY = new TagSet(Collections.emptyMap());

    public final Map<String, Object> tags;

    public TagSet(Map<String, Object> tags) {
        this.tags = tags;
    }
}
