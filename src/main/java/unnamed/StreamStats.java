/*
 * Plain mutable holder for a stream sample's timing, flags, channel count, codec name and
 * key-frame mark.
 */
package unnamed;

public final class StreamStats {
    public long durationUs;
    public long presentationUs;
    public long timestampUs;
    public int flags;
    public int channelCount;
    public String codecName;
    public boolean keyFrame;
}
