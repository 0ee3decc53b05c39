package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dranonia.heartpulse.WidgetCommandReceiver;

/**
 * Small callbacks chosen by kind; first and second hold that kind's arguments.
 */
public final class OverlayButtonClickListener implements Runnable, ValueSupplier {
    public final int kind;
    public final Object first;
    public final Object second;

    public OverlayButtonClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 9 reports an error (second) to a recording request's Callback (first); kind 16 gives a
     * RecordingHandler (first) the snapshot its recording started at (second).
     */
    @Override
    public final void run() {
        switch (kind) {
            case 9:
                ((Callback) first).call(second);
                return;
            case 16:
                ((RecordingHandler) first).current = (RecordSnapshot) second;
                return;
            default:
                throw new IllegalStateException("OverlayButtonClickListener kind " + kind + " is not a task");
        }
    }

    /**
     * Kind 4 is an overlay button: it sends its playback command (second) from the context (first)
     * to WidgetCommandReceiver, as the widgets' buttons do.
     */
    @Override
    public final Object get() {
        if (kind != 4) {
            throw new IllegalStateException("OverlayButtonClickListener kind " + kind + " is not a button");
        }
        Context context = (Context) first;
        context.sendBroadcast(new Intent(context, WidgetCommandReceiver.class)
                .setAction("com.dranonia.heartpulse.WIDGET_COMMAND").putExtra("cmd", (String) second));
        return UnitHolder.INSTANCE;
    }
}
