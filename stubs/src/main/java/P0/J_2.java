// Stand-in for a media3 Util constant that is read and never used (its value is unknown).
package P0;

public class J_2 {
    public static String a_3;
}
