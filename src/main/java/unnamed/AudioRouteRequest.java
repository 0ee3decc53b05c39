package unnamed;

import java.util.List;

/**
 * A request to route call audio: routes are the preferred route names in order ("bluetooth",
 * "wired", "earpiece", "speaker").
 */
public final class AudioRouteRequest {
    public final List routes;

    public AudioRouteRequest(List routes) {
        this.routes = routes;
    }
}
