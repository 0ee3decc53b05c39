package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The voice-call plugin side that owns the audio device module; answers go out through
 * mainHandler, on the main thread.
 */
public final class AudioModuleHost {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
}
