package unnamed;

/**
 * One ad group's place in the content: the content position, in microseconds, where it plays.
 * Equal by value, so AdPlaybackState can compare its arrays by content.
 */
public final class AdGroupInfo {
    public final long timeUs;

    public AdGroupInfo(long timeUs) {
        this.timeUs = timeUs;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof AdGroupInfo && ((AdGroupInfo) obj).timeUs == this.timeUs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.timeUs);
    }
}
