// Stand-in for media3's Format as applyOptions sees it: b is a reference that must not be null.
package M0;

public class z_2 {
    public Object b;
}
