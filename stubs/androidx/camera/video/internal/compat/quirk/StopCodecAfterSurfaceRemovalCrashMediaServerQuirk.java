// Stand-in for CameraX's StopCodecAfterSurfaceRemovalCrashMediaServerQuirk: on devices where it
// is registered (QuirkRegistry.quirks), a surface-input codec is stopped instead of flushed.
package androidx.camera.video.internal.compat.quirk;

public final class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk {
}
