// Stand-in for the owner of SurfaceTexture-backed surfaces: t counts those still alive.
package V;

public class d_2 {
    public int t;

    // What a() does is not known from its callers.
    public void a() {
    }
}
