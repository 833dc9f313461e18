// Stand-in for a CameraX image reader that counts images not yet acquired and passes readers on.
package capture;

import camera.ImageReaderSource;

public class ImageReaderRelay {
    public final Object lock = new Object();
    public int pendingImageCount;

    // What the reader is handed on to is not known from the callers.
    public void dispatchImage(ImageReaderSource reader) {
    }
}
