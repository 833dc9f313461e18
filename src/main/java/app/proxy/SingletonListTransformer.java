/*
 * Ignores the input list and returns an immutable one-element list holding the camera given at
 * construction.
 */
package app.proxy;

import java.util.Collections;
import java.util.List;

public final class SingletonListTransformer implements E.s_2 {
    public final K.C_2 camera;

    @Override
    public final List a(List input) {
        return Collections.singletonList(this.camera);
    }

    public SingletonListTransformer(K.C_2 camera) {
        this.camera = camera;
    }
}
