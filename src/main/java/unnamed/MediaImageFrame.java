/*
 * Adapts an android.media.Image to the ImageFrame interface. The constructor wraps each platform
 * plane in a MediaPlane once. It also builds fixed metadata from the image's timestamp, with empty
 * tags, zeros and a new Matrix. Size, format and close go straight through to the image.
 */
package unnamed;

import android.graphics.Matrix;
import android.media.Image;

public final class MediaImageFrame implements ImageFrame {
    public final MediaPlane[] planes;
    public final BasicFrameInfo metadata;
    public final Image image;

    public MediaImageFrame(Image image) {
        MediaPlane[] wrappedPlanes;
        this.image = image;
        Image.Plane[] planes = image.getPlanes();
        // A null plane array becomes an empty wrapper array, so getPlanes never returns null.
        if (planes != null) {
            wrappedPlanes = new MediaPlane[planes.length];
            for (int i = 0; i < planes.length; i++) {
                wrappedPlanes[i] = new MediaPlane(planes[i]);
            }
        } else {
            wrappedPlanes = new MediaPlane[0];
        }
        this.planes = wrappedPlanes;
        TagSet tags = TagSet.EMPTY;
        long timestamp = image.getTimestamp();
        Matrix matrix = new Matrix();
        // Metadata is taken once at construction and doesn't follow later changes to the image; a
        // newly constructed Matrix is the identity.
        this.metadata = new BasicFrameInfo(tags, timestamp, 0, matrix, 0);
    }

    @Override
    public final ImagePlane[] getPlanes() {
        return this.planes;
    }

    @Override
    public final void close() {
        this.image.close();
    }

    @Override
    public final int getFormat() {
        return this.image.getFormat();
    }

    @Override
    public final int getHeight() {
        return this.image.getHeight();
    }

    @Override
    public final int getWidth() {
        return this.image.getWidth();
    }

    @Override
    public final FrameInfo getMetadata() {
        return this.metadata;
    }

    @Override
    public final Image getImage() {
        return this.image;
    }
}
