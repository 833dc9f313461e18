// Stand-in for Flutter's PlatformViewRegistry: keeps factories by view type and makes a view when Dart asks for one.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewType, factory) == null;
    }

    public View createView(String viewType, Context context, int viewId, Object arguments) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalArgumentException("No platform view factory for " + viewType);
        }
        return factory.create(context, viewId, arguments);
    }
}
