// Stand-in for WebRTC's org.webrtc.VideoFileRenderer: writes frames to a Y4M file; d is the step that writes one I420 frame and releases it.
package org.webrtc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes the frames it gets to a YUV4MPEG2 (.y4m) file of a fixed size.
 */
public class VideoFileRenderer {
    public final FileOutputStream output;
    public final int width;
    public final int height;
    public int frameCount;

    public VideoFileRenderer(String outputFile, int width, int height) throws IOException {
        this.output = new FileOutputStream(outputFile);
        this.width = width;
        this.height = height;
        output.write(("YUV4MPEG2 C420 W" + width + " H" + height + " Ip F30:1 A1:1\n").getBytes(StandardCharsets.US_ASCII));
    }

    /** Writes buffer as one frame (a FRAME line, then Y, U and V), then releases frame. */
    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) throws IOException {
        if (buffer.width != renderer.width || buffer.height != renderer.height) {
            throw new IllegalArgumentException("frame is " + buffer.width + "x" + buffer.height + ", file is " + renderer.width + "x" + renderer.height);
        }
        int chroma = ((buffer.width + 1) / 2) * ((buffer.height + 1) / 2);
        renderer.output.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
        write(renderer, buffer.dataY, buffer.width * buffer.height);
        write(renderer, buffer.dataU, chroma);
        write(renderer, buffer.dataV, chroma);
        renderer.frameCount++;
        frame.release();
    }

    private static void write(VideoFileRenderer renderer, ByteBuffer plane, int length) throws IOException {
        byte[] bytes = new byte[length];
        plane.duplicate().get(bytes);
        renderer.output.write(bytes);
    }
}
