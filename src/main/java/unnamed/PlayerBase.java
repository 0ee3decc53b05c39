package unnamed;

import java.util.List;

/**
 * A player: its state, and the timeline it plays.
 */
public abstract class PlayerBase implements PlayerState {
    /** The uids of the current timeline's periods, in order. */
    public abstract List currentTimeline();
}
