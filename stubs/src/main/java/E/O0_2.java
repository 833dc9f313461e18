// Stand-in for CameraX's SurfaceRequest: format g, resolution b, completer k, and the surface provided for it.
package E;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public class O0_2 {
    public int g;
    public Size b;
    public final o0.i_2 k = new o0.i_2();
    // Set by a(); the result listener and its executor are not known to be used.
    public Surface surface;

    public void a(Surface surface, Executor executor, A0.a_2 listener) {
        this.surface = surface;
    }

    // Whether no surface will be provided: false when one already was.
    public boolean c() {
        return surface == null;
    }
}
