package unnamed;

/**
 * A connection being made over channel; callback gets the channel once connected, or the error.
 */
public final class PendingConnection {
    public final ChannelHandle channel;
    public final Mapper callback;

    public PendingConnection(ChannelHandle channel, Mapper callback) {
        this.channel = channel;
        this.callback = callback;
    }
}
