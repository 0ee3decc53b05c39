package unnamed;

/**
 * The video MIME type chosen for a recording, and the supported profile behind it if any.
 */
public final class EncoderMimeInfo {
    public final String mimeType;
    public final VideoProfileInfo profile;

    public EncoderMimeInfo(String mimeType, VideoProfileInfo profile) {
        this.mimeType = mimeType;
        this.profile = profile;
    }
}
