package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity that hosts the Dart side. On creation it lets the app register its channels.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureChannels(ChannelRegistry.INSTANCE);
    }

    public abstract void configureChannels(ChannelRegistry registry);
}
