package unnamed;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;

/**
 * Routes a call's audio to the first available of its preferred routes and tells the listener
 * which one it chose. start takes audio focus (reported to the configured handler) and switches
 * to the call's audio mode.
 */
public abstract class AudioRouteController {
    public final AudioManager audioManager;
    public final RouteOptions options;
    public List routes;
    public String selected;
    public boolean applied;
    public AudioRouteListener listener;
    public RouteEventHandler focusHandler;

    protected AudioRouteController(Context context, RouteOptions options, List routes) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.options = options;
        this.routes = routes;
    }

    public void configure(RouteEventHandler handler) {
        focusHandler = handler;
    }

    public void start() {
        audioManager.requestAudioFocus(focusHandler, AudioManager.STREAM_VOICE_CALL, options.focusGain);
        audioManager.setMode(callMode());
    }

    /** Picks the route; the listener hears of the first pick and then only of changes. */
    public void applyRoutes(List routes) {
        this.routes = routes;
        String route = select(routes);
        boolean changed = !applied || !EqualityUtil.areEqual(route, selected);
        applied = true;
        selected = route;
        if (changed && listener != null) {
            listener.onRouteSelected(route);
        }
    }

    protected abstract int callMode();

    /** Switches to the first available route of routes; answers its name, or null. */
    protected abstract String select(List routes);
}
