package unnamed;

/**
 * One channel a connection is made over, known by name.
 */
public final class ChannelHandle {
    public final String name;

    public ChannelHandle(String name) {
        this.name = name;
    }
}
