// Stand-in for Guava's ImmutableList statics: i() is builder().
package w2;

public class J_2 {
    public static G_2 i() {
        return new G_2(4);
    }
}
