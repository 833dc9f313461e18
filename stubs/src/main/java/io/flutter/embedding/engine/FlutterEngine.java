// Stand-in for Flutter's FlutterEngine: the channel messenger and the platform-view registry that the Dart side reaches.
package io.flutter.embedding.engine;

import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    public final DartMessenger messenger = new DartMessenger();
    public final PlatformViewRegistry platformViews = new PlatformViewRegistry();
}
