// Stand-in for flutter_webrtc's com.cloudwebrtc.webrtc.GetUserMediaImpl: a, the step that takes the answer to a permission request and goes on when it was granted.
package com.cloudwebrtc.webrtc;

import android.content.pm.PackageManager;

/**
 * Opens the user's media (camera, microphone) for a call once permission is granted.
 */
public class GetUserMediaImpl {
    public Integer permissionResult;

    /** Keeps the permission answer; runs then only when it was PERMISSION_GRANTED. */
    public static void a(GetUserMediaImpl impl, Integer result, Runnable then) {
        impl.permissionResult = result;
        if (result != null && result == PackageManager.PERMISSION_GRANTED) {
            then.run();
        }
    }
}
