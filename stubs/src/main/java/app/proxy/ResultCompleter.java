// Stand-in for the camera plugin's ResultCompat: completes a reply callback with a value or a failure.
package app.proxy;

public class ResultCompleter {
    public static void complete(Object value, ResultCallback callback) {
        callback.success(value);
    }

    public static void fail(Throwable error, ResultCallback callback) {
        callback.failure(error);
    }
}
