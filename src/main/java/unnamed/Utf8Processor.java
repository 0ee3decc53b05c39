package unnamed;

/**
 * The UTF-8 encoder Utf8Util picks for this runtime: kind 0 indexes arrays safely, kind 1 reads and
 * writes memory through Unsafe (chosen only off Android when Unsafe reaches arrays and buffers).
 */
public final class Utf8Processor extends StreamCopy {
    public final int kind;

    public Utf8Processor(int kind) {
        this.kind = kind;
    }
}
