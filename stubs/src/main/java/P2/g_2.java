// Stand-in for Flutter's EventChannel.EventSink as the camera plugin names it (no members are called).
package P2;

public interface g_2 {
}
