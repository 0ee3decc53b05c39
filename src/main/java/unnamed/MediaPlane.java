package unnamed;

import android.media.Image;

/**
 * One Image.Plane as an ImagePlane.
 */
public final class MediaPlane implements ImagePlane {
    public final Image.Plane plane;

    public MediaPlane(Image.Plane plane) {
        this.plane = plane;
    }
}
