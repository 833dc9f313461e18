// Stand-in for the read side of camera2-interop's CameraCharacteristicsCompat.
package cameraimpl;

import android.hardware.camera2.CameraCharacteristics;

public interface CameraMetadataReader {
    Object get(CameraCharacteristics.Key<?> key);
}
