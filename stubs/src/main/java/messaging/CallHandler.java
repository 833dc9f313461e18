// Stand-in for Flutter's MethodChannel.MethodCallHandler: handles one incoming method call.
package messaging;

import callbacks.ResultCallback;

public interface CallHandler {
    void onMethodCall(MethodInvocation call, ResultCallback result);
}
