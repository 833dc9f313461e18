// Stand-in for a media3 Consumer.
package P0;

public interface g_2 {
    void accept(Object value);
}
