// Stand-in for a media player's listener-set event: one notification applied to a listener.
package events;

public interface ListenerEvent {
    void apply(Object listener);
}
