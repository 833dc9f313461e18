// Stand-in for a registered callback entry that records its owner a.
package K;

public class J_2 {
    public Object a;
}
