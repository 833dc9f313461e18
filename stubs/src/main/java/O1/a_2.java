// Stand-in for a merged Kotlin companion-object class (the error-code enum's lookup, kind 14).
package O1;

public class a_2 {
    private final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }
}
