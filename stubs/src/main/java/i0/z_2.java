// Stand-in for CameraX's EncoderImpl for video: f is its surface input.
package i0;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.Executor;

public class z_2 {
    public final j_2 f;
    private final Executor executor;
    private final c_2 config;
    private final int sessionType;

    public z_2(Executor executor, c_2 config, int sessionType) throws A_2 {
        if (config == null) {
            throw new A_2("No encoder config.");
        }
        this.executor = executor;
        this.config = config;
        this.sessionType = sessionType;
        // A video encoder takes its frames through an input surface.
        this.f = new y_2(new Surface(new SurfaceTexture(false)));
    }
}
