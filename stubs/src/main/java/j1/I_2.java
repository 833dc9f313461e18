// Stand-in for a media3 listener called with an event key, a listener and a third value.
package j1;

public interface I_2 {
    void y(Object key, C_2 listener, g1.g_2 value);
}
