package unnamed;

/**
 * A recording's media spec: its container (a MediaMuxer.OutputFormat) and its video spec.
 */
public final class MediaSpecHolder {
    public final int outputFormat;
    public final VideoSpecInfo videoSpec;

    public MediaSpecHolder(int outputFormat, VideoSpecInfo videoSpec) {
        this.outputFormat = outputFormat;
        this.videoSpec = videoSpec;
    }
}
