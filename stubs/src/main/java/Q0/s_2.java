// Stand-in for a small mutable flag holder.
package Q0;

public class s_2 {
    public boolean a;
}
