// Stand-in for Flutter's KeyEventChannel.EventResponseHandler.
package keyevents;

public interface KeyEventResponder {
    void onKeyEventHandled(boolean handled);
}
