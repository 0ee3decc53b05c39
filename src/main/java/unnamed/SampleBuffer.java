package unnamed;

/**
 * A bounded queue of 16-bit PCM at 48 kHz (interleaved, channels per frame) between a producer
 * (the app-audio capture thread or a call tap) and the audio loop, which mixes it into the
 * encoder. It holds at most one second: on overflow the oldest samples are dropped (or, with
 * keepOldest, the new ones), so a stalled reader neither grows it nor delays what it hears.
 */
public final class SampleBuffer {
    public final int channels;
    public final boolean keepOldest;
    private final short[] ring;
    private int head;
    private int size;

    public SampleBuffer(int channels, boolean keepOldest) {
        this.channels = channels;
        this.keepOldest = keepOldest;
        this.ring = new short[48000 * channels];
    }

    public final synchronized void write(short[] pcm, int offset, int count) {
        for (int i = 0; i < count; i++) {
            if (size == ring.length) {
                if (keepOldest) {
                    return;
                }
                head = (head + 1) % ring.length;
                size--;
            }
            ring[(head + size) % ring.length] = pcm[offset + i];
            size++;
        }
    }

    /**
     * Adds up to count queued samples into mix (from its start) and removes them; answers how
     * many there were. Missing samples leave mix as it was, i.e. silence from this source.
     */
    public final synchronized int mixInto(int[] mix, int count) {
        int n = Math.min(count, size);
        for (int i = 0; i < n; i++) {
            mix[i] += ring[head];
            head = (head + 1) % ring.length;
        }
        size -= n;
        return n;
    }
}
