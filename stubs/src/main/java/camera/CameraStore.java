// Stand-in for CameraX's CameraRepository: the cameras and their shared deinit future.
package camera;

import com.google.common.util.concurrent.ListenableFuture;

import concurrent.FutureCompleter;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike CameraX's CameraRepository, this stub has no deinit method of its own, so nothing here
 * fills these fields.
 */
public class CameraStore {
    public final Object lock = new Object();
    public final Map<String, CameraInternal> cameras = new LinkedHashMap<>();
    public ListenableFuture<Object> deinitFuture;
    public final Set<CameraInternal> releasingCameras = new LinkedHashSet<>();
    public FutureCompleter deinitCompleter;
}
