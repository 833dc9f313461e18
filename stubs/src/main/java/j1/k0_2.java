// Stand-in for media3's TrackGroupArray: a is its length, a(int) a group.
package j1;

public class k0_2 {
    public final int a;
    private final M0.T_2[] groups;

    public k0_2(M0.T_2[] groups) {
        this.groups = groups.clone();
        this.a = groups.length;
    }

    public M0.T_2 a(int index) {
        return groups[index];
    }
}
