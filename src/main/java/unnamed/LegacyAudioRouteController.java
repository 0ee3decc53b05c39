package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

import java.util.List;

/**
 * Audio routing before API 31: speakerphone and Bluetooth SCO switches. The earpiece needs a
 * phone, a wired route a plugged headset, Bluetooth an SCO device; the speaker is always there.
 * With logging each choice is logged.
 */
public final class LegacyAudioRouteController extends AudioRouteController {
    public final Context context;
    public final boolean logging;

    public LegacyAudioRouteController(Context context, boolean logging, RouteOptions options, List routes) {
        super(context, options, routes);
        this.context = context;
        this.logging = logging;
    }

    @Override
    protected int callMode() {
        return AudioManager.MODE_IN_COMMUNICATION;
    }

    @Override
    protected String select(List routes) {
        for (Object item : routes) {
            String route = (String) item;
            if (available(route)) {
                audioManager.setSpeakerphoneOn("speaker".equals(route));
                audioManager.setBluetoothScoOn("bluetooth".equals(route));
                if (logging) {
                    Log.d("AudioRoute", "route: " + route);
                }
                return route;
            }
        }
        return null;
    }

    private boolean available(String route) {
        switch (route) {
            case "speaker":
                return true;
            case "earpiece":
                return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            case "wired":
                return audioManager.isWiredHeadsetOn();
            case "bluetooth":
                return audioManager.isBluetoothScoAvailableOffCall();
            default:
                return false;
        }
    }
}
