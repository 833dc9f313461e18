// Stand-in for androidx LifecycleOwner; no members are used here.
package androidx.lifecycle;

public interface r_2 {
}
