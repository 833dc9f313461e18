// Stand-in for Flutter's TextureRegistry and its SurfaceProducer.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        void setCallback(p_2 callback);

        void setSize(int width, int height);

        Surface getForcedNewSurface();
    }
}
