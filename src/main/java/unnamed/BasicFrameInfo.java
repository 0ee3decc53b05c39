package unnamed;

import android.graphics.Matrix;

/**
 * Frame metadata as values: tags, timestamp, rotation, sensor-to-buffer matrix and flash state.
 */
public final class BasicFrameInfo implements FrameInfo {
    public final TagSet tags;
    public final long timestamp;
    public final int rotationDegrees;
    public final Matrix sensorToBufferTransform;
    public final int flashState;

    public BasicFrameInfo(TagSet tags, long timestamp, int rotationDegrees, Matrix sensorToBufferTransform, int flashState) {
        this.tags = tags;
        this.timestamp = timestamp;
        this.rotationDegrees = rotationDegrees;
        this.sensorToBufferTransform = sensorToBufferTransform;
        this.flashState = flashState;
    }
}
