/*
 * Receives timed entries as messages on a handler it creates for itself, and records in a sorted
 * map the earliest event time for each publish time. Messages other than type 1 are left
 * unhandled. Once closed is set, every message is swallowed.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.TreeMap;

public final class PositionTracker implements Handler.Callback {

    public TrackedSample sample;
    public final TrackerListener listener;

    public final SampleSink sink;
    /**
     * Keyed by publish time, holding the smallest event time; TreeMap keeps the keys in ascending
     * order.
     */
    public final TreeMap timestamps;
    public final Handler handler;
    public final BufferPool pool;

    public boolean released;
    public boolean closed;
    public boolean scheduled;

    public PositionTracker(TrackedSample sample, TrackerListener listener, SampleSink sink) {
        this.sample = sample;
        this.listener = listener;
        this.sink = sink;
        this.timestamps = new TreeMap();
        this.handler = HandlerUtil.createHandler(this);
        this.pool = new BufferPool(1);
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (this.closed) {
            return true;
        }
        int what = message.what;
        if (what != 1) {
            return false;
        }
        TimedEntry entry = (TimedEntry) message.obj;
        long eventTime = entry.eventTime;
        long publishTime = entry.publishTime;
        Long key = Long.valueOf(publishTime);
        TreeMap treeMap = this.timestamps;
        // For example, entries (event 50, publish 10) then (event 40, publish 10) leave 10 mapped
        // to 40, and a later (event 60, publish 10) does not change it.
        Long earliest = (Long) treeMap.get(key);
        // Keeps the earliest event time seen for each publish time.
        if (earliest == null) {
            treeMap.put(Long.valueOf(publishTime), Long.valueOf(eventTime));
        } else {
            if (earliest.longValue() > eventTime) {
                treeMap.put(Long.valueOf(publishTime), Long.valueOf(eventTime));
            }
        }
        return true;
    }
}
