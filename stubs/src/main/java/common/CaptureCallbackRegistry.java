// Stand-in for a CameraX registry of camera capture callbacks.
package common;

import cameraimpl.CameraListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CaptureCallbackRegistry {
    public final Set<CameraListener> listeners = new CopyOnWriteArraySet<>();

    public void unregister(CameraListener listener) {
        listeners.remove(listener);
    }
}
