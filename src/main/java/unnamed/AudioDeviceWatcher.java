package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Watches audio devices come and go (on the handler's thread) and, once routing has started,
 * has the controller pick its route again.
 */
public final class AudioDeviceWatcher extends AudioDeviceCallback {
    public final AudioManager audioManager;
    public final Handler handler;
    public final RouteState state;
    public AudioRouteController controller;

    public AudioDeviceWatcher(AudioManager audioManager, Handler handler, RouteState state) {
        this.audioManager = audioManager;
        this.handler = handler;
        this.state = state;
    }

    public void start() {
        audioManager.registerAudioDeviceCallback(this, handler);
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        devicesChanged();
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        devicesChanged();
    }

    private void devicesChanged() {
        if (state.started && controller != null) {
            controller.applyRoutes(controller.routes);
        }
    }
}
