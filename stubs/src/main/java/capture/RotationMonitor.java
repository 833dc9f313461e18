// Stand-in for CameraX's RotationProvider: an orientation listener and the rotation listeners it feeds.
package capture;

import android.view.OrientationEventListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class RotationMonitor {
    public final Object lock = new Object();
    public final OrientationEventListener orientationListener;
    public final Map<Object, Object> listeners = new LinkedHashMap<>();
    public int lastRotation = -1;

    public RotationMonitor(OrientationEventListener orientationListener) {
        this.orientationListener = orientationListener;
    }
}
