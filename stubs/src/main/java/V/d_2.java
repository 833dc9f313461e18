// Stand-in for the owner of SurfaceTexture-backed surfaces: t counts those still alive.
package V;

public class d_2 {
    public int t;
    // How many times a() was called; what it does is not known from its callers.
    public int aCalls;

    public void a() {
        aCalls++;
    }
}
