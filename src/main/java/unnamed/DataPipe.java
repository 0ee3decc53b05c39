/*
 * Contract for a packet pipe: send input packets, then peek at or take the output.
 */
package unnamed;

public interface DataPipe {
    void advance(long time);

    void flush();

    Object peek();

    void release();

    void send(InputPacket packet);

    Object take();
}
