package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dranonia.heartpulse.VoiceSessionService;

/**
 * Starts (or restarts) the voice session's foreground service.
 */
public final class VoiceSessionController {
    private VoiceSessionController() {
    }

    /**
     * publishing says whether this user sends their voice; the service reads it as the extra
     * "publishing".
     */
    public static void startSession(Context context, boolean publishing) {
        Intent intent = new Intent(context, VoiceSessionService.class).putExtra("publishing", publishing);
        ContextCompatHelper.startForegroundService(context, intent);
    }
}
