// Stand-in for CameraX's ProcessCameraProvider as its shutdown sees it.
package a0;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

public class e_2 {
    public E.A_2 d;
    public final Object a_3 = new Object();
    public A2.d_2 b;
    public A2.d_2 c;
    public final HashMap<Object, Object> g = new HashMap<>();
    public final HashSet<Object> h = new HashSet<>();

    // Sets the CameraX instance (the shutdown clears it with null); the context is not kept here.
    public void e(E.A_2 instance, Context context) {
        this.d = instance;
    }
}
