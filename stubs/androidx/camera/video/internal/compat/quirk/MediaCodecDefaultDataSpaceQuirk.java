// Stand-in for CameraX's MediaCodecDefaultDataSpaceQuirk: on devices where it is registered
// (QuirkRegistry.quirks), an encoder config with an unspecified color data space gets a fallback.
package androidx.camera.video.internal.compat.quirk;

public final class MediaCodecDefaultDataSpaceQuirk {
}
