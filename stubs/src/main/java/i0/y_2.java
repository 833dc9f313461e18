// Stand-in for CameraX's Encoder.SurfaceInput: a() is the encoder's input surface.
package i0;

import android.view.Surface;

public class y_2 extends j_2 {
    private final Surface surface;

    public y_2(Surface surface) {
        this.surface = surface;
    }

    public Surface a() {
        return surface;
    }
}
