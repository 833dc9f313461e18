// Stand-in for a small media3 settings value built from (int, float, boolean).
package Z0;

public class d_2 {
    private final int count;
    private final float factor;
    private final boolean flag;

    public d_2(int count, float factor, boolean flag) {
        this.count = count;
        this.factor = factor;
        this.flag = flag;
    }
}
