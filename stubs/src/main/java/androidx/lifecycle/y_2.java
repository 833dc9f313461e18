// Stand-in for androidx LiveData: the posted-value hand-off (lock a, pending f, NOT_SET k_3, setValue j).
package androidx.lifecycle;

public class y_2 {
    public static final Object k_3 = new Object();

    public final Object a = new Object();
    public volatile Object f = k_3;
    public volatile Object value;

    public void j(Object value) {
        this.value = value;
    }
}
