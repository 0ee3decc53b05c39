package unnamed;

import android.net.Uri;

/**
 * A playable item; its local configuration says where the media is. Equal by value.
 */
public final class MediaEntry {
    public final LocalConfig localConfig;

    public MediaEntry(LocalConfig localConfig) {
        this.localConfig = localConfig;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof MediaEntry && EqualityUtil.areEqual(((MediaEntry) obj).localConfig, this.localConfig);
    }

    @Override
    public final int hashCode() {
        return this.localConfig == null ? 0 : this.localConfig.hashCode();
    }

    /** Where a media item is loaded from. */
    public static final class LocalConfig {
        public final Uri uri;

        public LocalConfig(Uri uri) {
            this.uri = uri;
        }

        @Override
        public final boolean equals(Object obj) {
            return obj instanceof LocalConfig && EqualityUtil.areEqual(((LocalConfig) obj).uri, this.uri);
        }

        @Override
        public final int hashCode() {
            return this.uri == null ? 0 : this.uri.hashCode();
        }
    }
}
