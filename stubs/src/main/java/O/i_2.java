// Stand-in for CameraX's Threads: y() tells whether this is the main thread.
package O;

import android.os.Looper;

public class i_2 {
    public static boolean y() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
