// Stand-in for Flutter's PlatformViewFactory: makes the native view behind a Dart platform view.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;

public interface PlatformViewFactory {
    View create(Context context, int viewId, Object arguments);
}
