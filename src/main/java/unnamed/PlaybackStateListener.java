package unnamed;

import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * A controller's callback, told each new playback state of the session.
 */
public interface PlaybackStateListener extends IInterface {
    void onPlaybackStateChanged(PlaybackStateCompat state) throws RemoteException;
}
