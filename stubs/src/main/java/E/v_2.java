// Stand-in for the ordinal helper of an R8-unboxed enum (values stored as ordinal + 1).
package E;

public class v_2 {
    public static int c(int value) {
        return value - 1;
    }
}
