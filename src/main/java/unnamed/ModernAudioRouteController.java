/*
 * The base controller is given two decisions to make through this class. callMode reads the mode
 * from the shared RouteState, and select defers route choice to the selector. The constructor
 * points the watcher back at this controller before anything starts.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Audio routing on API 31+: picks the communication device, and picks again whenever devices
 * come or go once started.
 */
public final class ModernAudioRouteController extends AudioRouteController {
    public final AudioDeviceWatcher watcher;
    public final RouteState state;
    public final CommunicationDeviceSelector selector;

    public ModernAudioRouteController(Context context, RouteOptions options, AudioDeviceWatcher watcher, RouteState state, List routes, CommunicationDeviceSelector selector) {
        super(context, options, routes);
        this.watcher = watcher;
        this.state = state;
        this.selector = selector;
        // Set here so the watcher already has its controller by the time start launches it.
        watcher.controller = this;
    }

    @Override
    public void start() {
        // Order kept: base start, then the started flag, then the watcher, so the flag is already
        // true once the watcher runs.
        super.start();
        state.started = true;
        watcher.start();
    }

    @Override
    protected int callMode() {
        // Read on every call, so a mode changed in the shared state applies to the next use.
        return state.mode;
    }

    @Override
    protected String select(List routes) {
        return selector.select(routes);
    }
}
