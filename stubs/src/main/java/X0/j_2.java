// Stand-in for media3 DASH's RangedUri (passed on as an opaque value).
package X0;

public class j_2 {
}
