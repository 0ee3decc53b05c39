package unnamed;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

/**
 * Collects metadata values in a Bundle, checking each key's type against MediaMetadataCompat.v.
 */
public final class MetadataBuilder {
    public final Bundle bundle;

    public MetadataBuilder(int capacity) {
        this.bundle = new Bundle(capacity);
    }

    /**
     * Puts a text value; a key known to take another type is refused.
     */
    public final void putString(String key, String value) {
        Integer type = MediaMetadataCompat.v.get(key);
        if (type != null && type != 1) {
            throw new IllegalArgumentException("The " + key + " key cannot be used to put a String");
        }
        bundle.putCharSequence(key, value);
    }
}
