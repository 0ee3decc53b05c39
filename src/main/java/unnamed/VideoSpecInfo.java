package unnamed;

/**
 * What a recording asks of its video: the bitrate ceiling and the frame rate to use when the
 * camera gives none.
 */
public final class VideoSpecInfo {
    public final int bitrate;
    public final int frameRate;

    public VideoSpecInfo(int bitrate, int frameRate) {
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }
}
