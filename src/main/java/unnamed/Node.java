package unnamed;

/**
 * One queued value in a Processor's linked queue.
 */
public final class Node {
    public final Object value;
    public Node next;

    public Node(Object value) {
        this.value = value;
    }
}
