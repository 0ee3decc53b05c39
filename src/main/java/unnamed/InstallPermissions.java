package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dranonia.heartpulse.MainActivity;
import com.dranonia.heartpulse.MediaPlaybackService;

/**
 * Whether this app may ask to install packages, and the channel on which install results go back
 * to the Dart side.
 */
public final class InstallPermissions {
    /** The installer channel (router 8); MainActivity sends installResult on it. */
    public static UnitChannel channel;

    private InstallPermissions() {
    }

    /**
     * The package manager's answer whether this app may request package installs. Before API 26
     * the permission is granted at install time, so the answer is always true.
     */
    public static boolean canInstall(MainActivity activity) {
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }
        return activity.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Readies what the media service needs before it posts its notification: from API 26 the
     * "playback" channel, created again when it is missing (the user or the system may delete it
     * while the service runs). A service cannot ask the user for POST_NOTIFICATIONS itself.
     */
    public static void requestPermissions(MediaPlaybackService service) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel("playback") == null) {
            NotificationChannel channel = new NotificationChannel("playback", "播放控制", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
    }
}
