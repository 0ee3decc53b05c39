package unnamed;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.util.List;

/**
 * Picks the video codec for a recording.
 */
public final class EncoderConfigResolver {
    private EncoderConfigResolver() {
    }

    /**
     * The container decides the codec family (WebM: VP8, or VP9 above 8 bits; otherwise AVC, or
     * HEVC above 8 bits); the first supported profile of that codec and bit depth comes with it.
     */
    public static EncoderMimeInfo resolve(List<VideoProfileInfo> capabilities, DynamicRangeInfo dynamicRange, MediaSpecHolder mediaSpec) {
        boolean deep = dynamicRange.bitDepth > 8;
        String mimeType;
        if (mediaSpec.outputFormat == MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM) {
            mimeType = deep ? MediaFormat.MIMETYPE_VIDEO_VP9 : MediaFormat.MIMETYPE_VIDEO_VP8;
        } else {
            mimeType = deep ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        }
        for (VideoProfileInfo profile : capabilities) {
            if (profile.mimeType.equals(mimeType) && profile.bitDepth == dynamicRange.bitDepth) {
                return new EncoderMimeInfo(mimeType, profile);
            }
        }
        return new EncoderMimeInfo(mimeType, null);
    }
}
