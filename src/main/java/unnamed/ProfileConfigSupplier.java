package unnamed;

import android.util.Range;
import android.util.Size;

/**
 * The encoder config from a supported profile: its codec profile, and its bitrate scaled to the
 * resolution and frame rate, at most the spec's bitrate.
 */
public final class ProfileConfigSupplier implements ConfigSupplier {
    public String mimeType;
    public EncoderTimebase timebase;
    public VideoSpecInfo videoSpec;
    public Size resolution;
    public VideoProfileInfo profile;
    public DynamicRangeInfo dynamicRange;
    public Range frameRateRange;

    @Override
    public EncoderVideoConfig get() {
        int frameRate = ((Integer) frameRateRange.getUpper()) > 0 ? (Integer) frameRateRange.getUpper() : profile.frameRate;
        double scale = (double) resolution.getWidth() * resolution.getHeight() / ((double) profile.width * profile.height) * frameRate / profile.frameRate;
        int bitrate = (int) Math.min(videoSpec.bitrate, Math.round(profile.bitrate * scale));
        return EncoderVideoConfigBuilder.forSurface(mimeType, profile.profile, timebase, resolution, dynamicRange, frameRate, bitrate);
    }
}
