/*
 * Static helpers that build Android framework objects. They make a task description from a label
 * and color, a camera session configuration from outputs, an executor and a callback, and a media
 * session remote user info.
 */
package unnamed;

import android.app.ActivityManager;
import android.hardware.camera2.params.SessionConfiguration;
import android.media.session.MediaSessionManager;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public abstract class PlatformFactory {
    public static ActivityManager.TaskDescription createTaskDescription(int color, String label) {
        // Icon resource 0 is passed, so the description carries only the label and color.
        return new ActivityManager.TaskDescription(label, 0, color);
    }

    public static SessionConfiguration createSessionConfiguration(int sessionType, ArrayList outputs, Executor executor, SessionStateCallback stateCallback) {
        return new SessionConfiguration(sessionType, outputs, executor, stateCallback);
    }

    public static void createRemoteUserInfo(String packageName, int pid, int uid) {
        // The constructed RemoteUserInfo is not kept or returned.
        new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
