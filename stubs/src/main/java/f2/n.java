// Stand-in for media3 RTSP's headers builder: q is its name-to-values map, made on first use.
package f2;

public class n {
    private final int kind;
    private final boolean flag;
    public w2.u_2 q;

    public n(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
