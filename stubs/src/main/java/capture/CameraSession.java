// Stand-in for the CameraX instance: what its shutdown tears down.
package capture;

import camera.CameraStore;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlin.Lazy;

public class CameraSession {
    public final ExecutorService scheduler;
    public final Lazy<Object> rotationMonitorLazy;
    public final CameraStore cameraStore;
    public final Executor callbackExecutor;

    public CameraSession(ExecutorService scheduler, Lazy<Object> rotationMonitorLazy, CameraStore cameraStore,
            Executor callbackExecutor) {
        this.scheduler = scheduler;
        this.rotationMonitorLazy = rotationMonitorLazy;
        this.cameraStore = cameraStore;
        this.callbackExecutor = callbackExecutor;
    }
}
