/*
 * Formats and logs one error line for a failed call. An ApiCallError contributes its code, message
 * and details, and any other Throwable contributes its simple class name and message.
 */
package app.proxy;

import android.util.Log;

/**
 * Subclasses supply run(); CameraPlatformState.runOnUi takes this type.
 */
public abstract class ProxyErrorLogger implements Runnable {
    public static void logError(String methodName, Throwable error) {
        final String message;

        if (error instanceof ApiCallError) {
            ApiCallError exception = (ApiCallError) error;

            message = exception.code + ": Error returned from calling " + methodName + ": " + exception.errorMessage + " Details: " + exception.details;
        } else {
            message = error.getClass().getSimpleName() + ": Error returned from calling " + methodName + ": " + error.getMessage();
        }

        Log.e("ProxyApiRegistrar", message);
    }
}
