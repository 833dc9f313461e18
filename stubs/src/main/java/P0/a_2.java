// Stand-in for media3's Log: g logs an error through android.util.Log.
package P0;

import android.util.Log;

public class a_2 {
    public static void g(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
