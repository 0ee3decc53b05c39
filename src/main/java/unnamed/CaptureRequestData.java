package unnamed;

import java.util.Map;

/**
 * A capture request as its listeners see it: the tags it was sent with.
 */
public final class CaptureRequestData {
    public final Map<Object, Object> tags;

    public CaptureRequestData(Map<Object, Object> tags) {
        this.tags = tags;
    }

    public Object getTag(Object key) {
        return tags.get(key);
    }
}
