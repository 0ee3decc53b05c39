package unnamed;

/**
 * How a call takes audio focus: focusGain is the AudioManager.AUDIOFOCUS_GAIN* kind it asks for.
 */
public final class RouteOptions {
    public final int focusGain;

    public RouteOptions(int focusGain) {
        this.focusGain = focusGain;
    }
}
