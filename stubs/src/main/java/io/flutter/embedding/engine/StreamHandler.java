// Stand-in for Flutter's EventChannel.StreamHandler: told when the Dart side starts and stops listening.
package io.flutter.embedding.engine;

import events.MapEventSink;

public interface StreamHandler {
    void onListen(Object arguments, MapEventSink sink);

    void onCancel(Object arguments);
}
