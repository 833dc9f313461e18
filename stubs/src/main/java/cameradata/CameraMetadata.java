// Stand-in for camera2-interop's CameraCharacteristicsCompat: characteristic values set by its owner.
package cameradata;

import android.hardware.camera2.CameraCharacteristics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraMetadata {
    public final Map<CameraCharacteristics.Key<?>, Object> values = new ConcurrentHashMap<>();

    public Object get(CameraCharacteristics.Key<?> key) {
        return values.get(key);
    }
}
