package unnamed;

import android.media.Image;

/**
 * An image with its planes and metadata; close releases it.
 */
public interface ImageFrame {
    ImagePlane[] getPlanes();

    void close();

    int getFormat();

    int getHeight();

    int getWidth();

    FrameInfo getMetadata();

    Image getImage();
}
