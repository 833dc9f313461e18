// Stand-in for CameraX's SurfaceRequest: format g, resolution b, completer k, and the surface provided for it.
package E;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public class O0_2 {
    public int g;
    public Size b;
    public final o0.i_2 k = new o0.i_2();
    // Recorded by a() and c().
    public Surface surface;
    public Executor resultExecutor;
    public A0.a_2 resultListener;
    public boolean willNotProvide;

    public void a(Surface surface, Executor executor, A0.a_2 listener) {
        this.surface = surface;
        this.resultExecutor = executor;
        this.resultListener = listener;
    }

    // Marks that no surface will be provided; false when one already was.
    public boolean c() {
        if (surface != null) {
            return false;
        }
        willNotProvide = true;
        return true;
    }
}
