package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dranonia.heartpulse.ScreenRecordService;

/**
 * Builds the Intents that start ScreenRecordService.
 */
public final class ProjectionIntents {
    private ProjectionIntents() {
    }

    /**
     * Starts a recording: the consent result (code and data) and the capture size, density and
     * whether app audio is wanted, under the extras ScreenRecordService.onStartCommand reads.
     */
    public static Intent startIntent(Context context, int resultCode, Intent resultData, int width, int height,
                                     int dpi, boolean appAudio) {
        return new Intent(context, ScreenRecordService.class)
                .putExtra("resultCode", resultCode)
                .putExtra("resultData", resultData)
                .putExtra("width", width)
                .putExtra("height", height)
                .putExtra("dpi", dpi)
                .putExtra("appAudio", appAudio);
    }
}
