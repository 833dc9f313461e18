// Stand-in for a media3 value handed on to j1.I_2.y as its third argument.
package g1;

public class g_2 {
}
