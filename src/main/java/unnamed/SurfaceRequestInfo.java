package unnamed;

import android.util.Range;
import android.util.Size;

/**
 * A camera's request for a surface to draw into: the size, frame rates and dynamic range it
 * wants. completion is done once the request has been serviced.
 */
public final class SurfaceRequestInfo {
    public final Size resolution;
    public final Range frameRateRange;
    public final DynamicRangeInfo dynamicRange;
    public final FutureCompleter completion = new FutureCompleter();

    public SurfaceRequestInfo(Size resolution, Range frameRateRange, DynamicRangeInfo dynamicRange) {
        this.resolution = resolution;
        this.frameRateRange = frameRateRange;
        this.dynamicRange = dynamicRange;
        completion.future = new CompleterFuture(completion);
        completion.tag = "SurfaceRequest " + resolution;
    }
}
