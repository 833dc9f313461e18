// Stand-in for CameraX's CameraInternal: a camera whose release() hands back its release future.
package camera;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public class CameraInternal {
    public final SettableFuture<Object> releaseFuture = SettableFuture.create();

    public ListenableFuture<Object> release() {
        return releaseFuture;
    }
}
