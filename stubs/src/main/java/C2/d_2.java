// Stand-in for a merged lambda class; kind 1 is the resolver of the CameraX instance's shutdown future.
package C2;

public class d_2 implements o0.j_2 {
    private final E.A_2 instance;
    private final int kind;

    public d_2(E.A_2 instance, int kind) {
        this.instance = instance;
        this.kind = kind;
    }

    @Override
    public Object I(o0.i_2 completer) {
        // The stand-in instance holds no cameras to deinitialize, so the shutdown completes at once.
        completer.a(null);
        return "CameraX shutdownInternal";
    }
}
