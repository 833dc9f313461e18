// Stand-in for a camera-plugin object with an event-sink slot q and a refresh method l0.
package S;

public class a_2 {
    public Object q;
    // How many times l0() was called; what it does with q is not known from its callers.
    public int l0Calls;

    public void l0() {
        l0Calls++;
    }
}
