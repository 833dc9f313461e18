// Stand-in for the app's Dart side: it calls the method channel, listens to the event stream and opens the player view.
package device;

import android.view.View;

import com.tallarel.video_recorder_analyzer.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DartSide {
    public final List<Map> events = Collections.synchronizedList(new ArrayList<>());
    private final MainActivity activity;
    private int nextViewId;

    public DartSide(MainActivity activity) {
        this.activity = activity;
        activity.getFlutterEngine().messenger.listen(MainActivity.EVENT_CHANNEL, null, events::add);
    }

    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        activity.getFlutterEngine().messenger.invokeMethod(MainActivity.METHOD_CHANNEL, method, arguments, reply);
        return reply;
    }

    public View openPlayer(String path) {
        return activity.getFlutterEngine().platformViews.createView(MainActivity.PLAYER_VIEW_TYPE, activity, nextViewId++, path);
    }
}
