// Stand-in for CameraX's CallbackToFutureAdapter.getFuture and Logger.d / Logger.w.
package support;

import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;

import concurrent.FutureCompleter;
import concurrent.FutureResolver;

public final class Toolkit {
    private Toolkit() {
    }

    // An exception thrown by the resolver fails the future.
    public static ListenableFuture<Object> futureOf(FutureResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        try {
            resolver.complete(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return completer.future;
    }

    /**
     * Logs every message unconditionally, unlike CameraX's Logger, which first checks the tag's
     * log level.
     */
    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }
}
