// Stand-in for an R8-merged CameraX utility: Logger e/d/w, Preconditions.checkState, CallbackToFutureAdapter.getFuture.
package f3;

import android.util.Log;

public class v_2 {
    public static void p(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void n(String tag, String message) {
        Log.d(tag, message);
    }

    public static void f0(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void k(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    // Makes a completer, lets the resolver attach to it and returns its future; a throwing resolver fails the future.
    public static A2.d_2 r(o0.j_2 resolver) {
        o0.i_2 completer = new o0.i_2();
        try {
            resolver.I(completer);
        } catch (RuntimeException error) {
            completer.c(error);
        }
        return completer.future;
    }
}
