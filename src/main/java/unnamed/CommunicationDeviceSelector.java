/*
 * Routes communication audio by trying the preferred routes in order. For each route it scans the
 * available communication devices and takes the first whose type matches and that the AudioManager
 * accepts. The name of that route is returned; when nothing is taken, null is returned.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.List;

/**
 * Sets the communication device (API 31+) to the first available device of the preferred routes
 * and notes in the RouteState whether it is the speaker.
 */
public final class CommunicationDeviceSelector {
    public final RouteState state;
    public final AudioManager audioManager;

    public CommunicationDeviceSelector(Context context, RouteState state, AudioManager audioManager, RouteOptions options) {
        this.state = state;
        this.audioManager = audioManager;
    }

    public String select(List routes) {
        List<AudioDeviceInfo> devices = audioManager.getAvailableCommunicationDevices();
        // Route order wins over device order: with routes [wired, speaker], a wired headset is
        // chosen even when the speaker comes first among the devices. A rejected
        // setCommunicationDevice moves on to the next device.
        for (Object route : routes) {
            for (AudioDeviceInfo device : devices) {
                if (matches((String) route, device.getType()) && audioManager.setCommunicationDevice(device)) {
                    state.speakerOn = device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                    return (String) route;
                }
            }
        }
        // Reached only when no route found a device, so any earlier choice is undone.
        audioManager.clearCommunicationDevice();
        state.speakerOn = false;
        return null;
    }

    /** Whether a device of this type serves the named route. */
    public static boolean matches(String route, int type) {
        // A route name not listed here matches no device, so it is passed over.
        switch (route) {
            case "bluetooth":
                return type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLE_HEADSET;
            case "wired":
                return type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_USB_HEADSET;
            case "earpiece":
                return type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
            case "speaker":
                return type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
            default:
                return false;
        }
    }
}
