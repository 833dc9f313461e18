// Stand-in for a CameraX image reader that counts images not yet acquired and passes readers on.
package capture;

import camera.ImageReaderSource;

import java.util.ArrayList;
import java.util.List;

public class ImageReaderRelay {
    public final Object lock = new Object();
    public int pendingImageCount;
    public final List<ImageReaderSource> dispatched = new ArrayList<>();

    public void dispatchImage(ImageReaderSource reader) {
        synchronized (lock) {
            dispatched.add(reader);
        }
    }
}
