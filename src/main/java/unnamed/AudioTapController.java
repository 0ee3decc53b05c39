package unnamed;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hooks the recording's two AudioPipelines onto the voice-call plugin's sample adapters: the
 * microphone tap onto its record adapter, the playback tap onto its playback adapter. The plugin
 * (flutter_webrtc) is optional and reached only by reflection. active says whether the call's
 * remote audio is taken from the playback tap (otherwise app-audio capture already hears it).
 * ScreenRecordSession swaps the taps while holding this object's lock.
 */
public final class AudioTapController {
    public final AudioPipeline micTap;
    public final AudioPipeline playbackTap;
    public volatile boolean active;
    public Object micSource;
    public Object playbackSource;
    private Object micCallback;
    private Object playbackCallback;

    public AudioTapController(AudioPipeline micTap, AudioPipeline playbackTap) {
        this.micTap = micTap;
        this.playbackTap = playbackTap;
    }

    /** The voice-call plugin's running instance, or null when the plugin is absent or not started. */
    public static Object getSharedPlugin() {
        try {
            return Class.forName("com.cloudwebrtc.webrtc.FlutterWebRTCPlugin").getField("sharedSingleton").get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public final void attachMicTap(Object adapter) {
        micCallback = attach(adapter, micTap);
        micSource = micCallback == null ? null : adapter;
    }

    public final void attachPlaybackTap(Object adapter) {
        playbackCallback = attach(adapter, playbackTap);
        playbackSource = playbackCallback == null ? null : adapter;
    }

    public final void detachMicTap() {
        detach(micSource, micCallback);
        micSource = null;
        micCallback = null;
    }

    public final void detachPlaybackTap() {
        detach(playbackSource, playbackCallback);
        playbackSource = null;
        playbackCallback = null;
    }

    /**
     * Registers the tap with adapter.addCallback(callback), the callback being a proxy of the
     * adapter's own callback interface; answers it, or null when that failed.
     */
    private static Object attach(Object adapter, AudioPipeline tap) {
        try {
            Method add = method(adapter, "addCallback");
            Class<?> type = add.getParameterTypes()[0];
            Object callback = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, tap);
            add.invoke(adapter, callback);
            return callback;
        } catch (Throwable e) {
            Log.w("HPScreenRecord", "audio tap attach failed", e);
            return null;
        }
    }

    private static void detach(Object adapter, Object callback) {
        if (adapter == null || callback == null) {
            return;
        }
        try {
            method(adapter, "removeCallback").invoke(adapter, callback);
        } catch (Throwable e) {
            Log.w("HPScreenRecord", "audio tap detach failed", e);
        }
    }

    private static Method method(Object target, String name) throws NoSuchMethodException {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
                return m;
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }
}
