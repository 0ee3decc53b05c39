package unnamed;

/**
 * A video encoder profile the camera supports: codec MIME type, codec profile, bit depth, and the
 * bitrate it was rated at for its size and frame rate.
 */
public final class VideoProfileInfo {
    public final String mimeType;
    public final int profile;
    public final int bitDepth;
    public final int bitrate;
    public final int frameRate;
    public final int width;
    public final int height;

    public VideoProfileInfo(String mimeType, int profile, int bitDepth, int bitrate, int frameRate, int width, int height) {
        this.mimeType = mimeType;
        this.profile = profile;
        this.bitDepth = bitDepth;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
    }
}
