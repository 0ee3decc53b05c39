package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks the player's period queue: the playing, reading and current periods, and the timeline
 * each tracked period belongs to.
 */
public final class PeriodQueueTracker {
    public ImmutablePeriodList queue;
    public PeriodId playingPeriod;
    public PeriodId readingPeriod;
    public PeriodId currentPeriod;
    /** Reused for the player's current period. */
    public final TimelinePeriod period = new TimelinePeriod();
    /** Each tracked period's timeline (a list of period uids). */
    public Map timelines = new HashMap();

    /**
     * The queued period the player is in; with an empty queue, the playing period if the player
     * is in it; otherwise null.
     */
    public static PeriodId findCurrentPeriod(PlayerState player, ImmutablePeriodList queue, PeriodId playingPeriod, TimelinePeriod period) {
        TimelinePeriod current = player.getCurrentPeriod(period);
        if (current == null) {
            return null;
        }
        for (int i = 0; i < queue.size(); i++) {
            PeriodId id = (PeriodId) queue.get(i);
            if (id.periodUid.equals(current.uid)) {
                return id;
            }
        }
        if (queue.isEmpty() && playingPeriod != null && playingPeriod.periodUid.equals(current.uid)) {
            return playingPeriod;
        }
        return null;
    }

    /**
     * Maps each tracked period to the new timeline when that holds it; a period the new timeline
     * lacks keeps the timeline it had, if any.
     */
    public final void updateTimelines(List timeline) {
        HashMap updated = new HashMap();
        addTimeline(updated, this.playingPeriod, timeline);
        addTimeline(updated, this.readingPeriod, timeline);
        addTimeline(updated, this.currentPeriod, timeline);
        for (int i = 0; i < this.queue.size(); i++) {
            addTimeline(updated, (PeriodId) this.queue.get(i), timeline);
        }
        this.timelines = updated;
    }

    private void addTimeline(Map updated, PeriodId id, List timeline) {
        if (id == null) {
            return;
        }
        Object known = timeline.contains(id.periodUid) ? timeline : this.timelines.get(id);
        if (known != null) {
            updated.put(id, known);
        }
    }
}
