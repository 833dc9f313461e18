// Stand-in for a camera-plugin object with an event-sink slot q and a refresh method l0.
package S;

public class a_2 {
    public Object q;

    // What l0() does with q is not known from its callers.
    public void l0() {
    }
}
