// Stand-in for the camera plugin's main-thread report task; kind 2 reports a surface error message.
package app.proxy;

import android.util.Log;

public class ApiTask extends ProxyErrorLogger {
    private final ErrorReportingApi api;
    private final String message;
    private final int kind;

    public ApiTask(ErrorReportingApi api, String message, int kind) {
        this.api = api;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        // There is no Dart side to send the message to, so it is logged.
        Log.e("ProxyApiRegistrar", message);
    }
}
