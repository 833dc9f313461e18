// Stand-in for CameraX's ImmediateFuture: the already-completed future with a null value.
package futures;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class ImmediateFuture {
    public static final ListenableFuture<Object> NULL_FUTURE = Futures.immediateFuture(null);

    private ImmediateFuture() {
    }
}
