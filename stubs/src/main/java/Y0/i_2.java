// Stand-in for media3's DrmSessionReference: a is the empty reference.
package Y0;

public class i_2 {
    public static final i_2 a = new i_2();
}
