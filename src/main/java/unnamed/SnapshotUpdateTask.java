package unnamed;

import android.content.Context;

import com.dranonia.heartpulse.MainActivity;

import java.util.List;
import java.util.Map;

/**
 * Widget work run off the main thread, chosen by kind. Kind 0 (updateSnapshot) stores the
 * snapshot and covers and refreshes the widgets, then answers the call; the wrapper answers on
 * the main thread, so the activity is not needed for it.
 */
public final class SnapshotUpdateTask implements Runnable {
    public final Context context;
    public final Map snapshot;
    public final List covers;
    public final MethodResultWrapper result;
    public final int kind;

    public SnapshotUpdateTask(MainActivity activity, Context context, Map snapshot, List covers,
            MethodResultWrapper result, int kind) {
        this.context = context;
        this.snapshot = snapshot;
        this.covers = covers;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            throw new IllegalStateException("SnapshotUpdateTask kind " + kind);
        }
        try {
            WidgetHelper.INSTANCE.saveSnapshot(context, snapshot, covers);
        } catch (Throwable e) {
            result.error("snapshot_failed", String.valueOf(e.getMessage()), null);
            return;
        }
        result.success(null);
    }
}
