// Stand-in for WebRTC's org.webrtc.EglRenderer: its frame and render listeners, and the render-thread steps f and b that remove one and release the waiting caller.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Draws video frames; listeners are added and removed on its render thread while the caller
 * waits on a latch.
 */
public class EglRenderer {
    /** Gets copies of rendered frames. */
    public interface FrameListener {
    }

    /** Told about rendering events. */
    public interface RenderListener {
    }

    public final List<FrameListener> frameListeners = new ArrayList<>();
    public final List<RenderListener> renderListeners = new ArrayList<>();

    /** Removes a frame listener, then releases the caller waiting on latch. */
    public static void f(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        renderer.frameListeners.remove(listener);
        latch.countDown();
    }

    /** Removes a render listener, then releases the caller waiting on latch. */
    public static void b(EglRenderer renderer, CountDownLatch latch, RenderListener listener) {
        renderer.renderListeners.remove(listener);
        latch.countDown();
    }
}
