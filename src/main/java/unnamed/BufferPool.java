package unnamed;

/**
 * A pool of reusable sample buffers of the given capacity.
 */
public final class BufferPool {
    public final int capacity;

    public BufferPool(int capacity) {
        this.capacity = capacity;
    }
}
