// Stand-in for CameraX's CameraManagerCompat implementation: the CameraManager it wraps.
package cameraimpl;

import android.hardware.camera2.CameraManager;

public class CameraCallbackHolder {
    public final CameraManager cameraManager;

    public CameraCallbackHolder(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }
}
