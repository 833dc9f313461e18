// Stand-in for the CameraX instance as its shutdown sees it: callbacks, lock, scheduler handler, init state, shutdown future.
package E;

import android.os.Handler;
import android.os.Looper;

public class A_2 {
    public final K.L_2 n = new K.L_2();
    public final Object b = new Object();
    public final Handler e = new Handler(Looper.getMainLooper());
    // The init state is stored as ordinal + 1 (see E.v_2.c): 1 not initialized, 2 initializing,
    // 3 initializing error, 4 initialized, 5 shut down.
    public int p = 1;
    public Object r;
    public A2.d_2 q;

    public static void a(Object value) {
        // What the shutdown does with r cannot be told from the callers; nothing to do here.
    }
}
