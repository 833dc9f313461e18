// Stand-in for a CameraX camera-availability callback registered with the CameraManager.
package cameraimpl;

import android.hardware.camera2.CameraManager;

public class AvailabilityCallback extends CameraManager.AvailabilityCallback {
}
