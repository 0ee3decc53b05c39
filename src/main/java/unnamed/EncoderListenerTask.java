/*
 * A Runnable that delivers one encoder event to a listener when an executor runs it; kind picks
 * the event.
 */
package unnamed;

/**
 * Tells an EncoderListener of one event. Kind 1: encoding stopped.
 */
public final class EncoderListenerTask implements Runnable {
    public final EncoderListener listener;
    public final int kind;

    public EncoderListenerTask(EncoderListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 1 (stop) is handled; any other kind fails with IllegalStateException when the
        // task runs, not when it is built.
        switch (kind) {
            case 1:
                listener.onEncodeStop();
                return;
            default:
                throw new IllegalStateException("EncoderListenerTask kind " + kind);
        }
    }
}
