// Stand-in for WebRTC's org.webrtc.VideoFrame: a frame that holds its buffer until released, and its I420 (YUV 4:2:0) buffer.
package org.webrtc;

import java.nio.ByteBuffer;

/**
 * A video frame; release gives its buffer back.
 */
public class VideoFrame {
    public boolean released;

    public void release() {
        released = true;
    }

    /** A frame's pixels as tightly packed Y, U and V planes (U and V at half width and height). */
    public static class I420Buffer {
        public final int width;
        public final int height;
        public final ByteBuffer dataY;
        public final ByteBuffer dataU;
        public final ByteBuffer dataV;

        public I420Buffer(int width, int height, ByteBuffer dataY, ByteBuffer dataU, ByteBuffer dataV) {
            this.width = width;
            this.height = height;
            this.dataY = dataY;
            this.dataU = dataU;
            this.dataV = dataV;
        }
    }
}
