// Stand-in for androidx.media's android.support.v4.media.MediaMetadataCompat: the metadata bundle, its cached framework copy and the key types, under the member names MediaPlaybackService reads.
package android.support.v4.media;

import android.media.MediaMetadata;
import android.os.Bundle;

import unnamed.KeyTypeMap;

/**
 * Track metadata kept as a Bundle (t), converted once to the framework's MediaMetadata (u).
 * v gives each known key its value type: 0 long, 1 text, 2 bitmap, 3 rating.
 */
public final class MediaMetadataCompat {
    public static final String METADATA_KEY_TITLE = MediaMetadata.METADATA_KEY_TITLE;
    public static final String METADATA_KEY_ARTIST = MediaMetadata.METADATA_KEY_ARTIST;
    public static final String METADATA_KEY_ALBUM = MediaMetadata.METADATA_KEY_ALBUM;
    public static final String METADATA_KEY_DURATION = MediaMetadata.METADATA_KEY_DURATION;
    public static final String METADATA_KEY_ALBUM_ART = MediaMetadata.METADATA_KEY_ALBUM_ART;

    public static final KeyTypeMap v = new KeyTypeMap();

    static {
        v.put(METADATA_KEY_TITLE, 1);
        v.put(METADATA_KEY_ARTIST, 1);
        v.put(METADATA_KEY_ALBUM, 1);
        v.put(METADATA_KEY_DURATION, 0);
        v.put(METADATA_KEY_ALBUM_ART, 2);
    }

    public final Bundle t;
    public MediaMetadata u;

    public MediaMetadataCompat(Bundle bundle) {
        this.t = new Bundle(bundle);
    }
}
