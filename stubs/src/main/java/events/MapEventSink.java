// Stand-in for Flutter's EventChannel.EventSink (success under another name): receives event maps.
package events;

import java.util.Map;

public interface MapEventSink {
    void send(Map event);
}
