package unnamed;

import android.content.Context;

/**
 * Holds the context a widget factory was made with.
 */
public final class AppContextHolder {
    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
