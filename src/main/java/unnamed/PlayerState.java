package unnamed;

/**
 * What analytics reads from a player.
 */
public interface PlayerState {
    /** Fills period with the player's current period and answers it; null when the timeline is empty. */
    TimelinePeriod getCurrentPeriod(TimelinePeriod period);
}
