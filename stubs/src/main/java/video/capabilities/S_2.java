// Stand-in for CameraX's VideoEncoderSession: its executors, encoder factory, encoder, surface and state.
package video.capabilities;

import android.view.Surface;

import java.util.concurrent.Executor;

public class S_2 {
    public final Executor a;
    public final Executor b;
    public final W0.b c;
    public i0.z_2 d;
    public Surface e;
    public int g;

    public S_2(Executor a, Executor b, W0.b c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    // What b() does is not known from its callers.
    public void b() {
    }
}
