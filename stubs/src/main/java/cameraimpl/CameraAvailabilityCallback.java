// Stand-in for a second CameraX camera-availability callback registered with the CameraManager.
package cameraimpl;

import android.hardware.camera2.CameraManager;

public class CameraAvailabilityCallback extends CameraManager.AvailabilityCallback {
}
