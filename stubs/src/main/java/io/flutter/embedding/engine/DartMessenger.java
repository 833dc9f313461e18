// Stand-in for Flutter's binary messenger: keeps method-call and stream handlers by channel name and routes the Dart
// side's calls and subscriptions to them.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

import callbacks.ResultCallback;
import events.MapEventSink;
import messaging.CallHandler;
import messaging.MethodInvocation;

public class DartMessenger {
    private final Map<String, CallHandler> callHandlers = new HashMap<>();
    private final Map<String, StreamHandler> streamHandlers = new HashMap<>();

    public void setMethodCallHandler(String channel, CallHandler handler) {
        callHandlers.put(channel, handler);
    }

    public void setStreamHandler(String channel, StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    /** A call on a channel without a handler is answered not-implemented, as Flutter does. */
    public void invokeMethod(String channel, String method, Object arguments, ResultCallback result) {
        CallHandler handler = callHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodInvocation(method, arguments), result);
        }
    }

    public boolean listen(String channel, Object arguments, MapEventSink sink) {
        StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(arguments, sink);
        }
        return handler != null;
    }

    public void cancel(String channel, Object arguments) {
        StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }
}
