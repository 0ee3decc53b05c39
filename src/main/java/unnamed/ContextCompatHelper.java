package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

public final class ContextCompatHelper {
    private ContextCompatHelper() {
    }

    /**
     * 0 (PERMISSION_GRANTED) when this process holds the permission, -1 otherwise.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * Starts the service as a foreground service from API 26, a plain one before.
     */
    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
