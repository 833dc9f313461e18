// Stand-in for Flutter's EventChannel.StreamHandler: L is onListen, onCancel ends the stream.
package P2;

public interface h_2 {
    void L(g_2 events);

    void onCancel();
}
