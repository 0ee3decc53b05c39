package unnamed;

/**
 * The call's audio state on API 31+: the AudioManager mode it runs in, whether the speaker is the
 * chosen device, and whether routing has started.
 */
public final class RouteState {
    public final int mode;
    public boolean speakerOn;
    public boolean started;

    public RouteState(int mode, boolean speakerOn) {
        this.mode = mode;
        this.speakerOn = speakerOn;
    }
}
