// Stand-in for a media player's item consumer: accepts one produced item.
package events;

public interface ItemConsumer {
    void accept(Object item);
}
