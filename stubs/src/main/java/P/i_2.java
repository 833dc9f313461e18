// Stand-in for CameraX's Futures: r is a future already completed with null.
package P;

public class i_2 {
    public static final A2.d_2 r = new A2.d_2();

    static {
        r.set(null);
    }
}
