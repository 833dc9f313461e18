// Stand-in for androidx RecyclerView: holds its item animator (plain class: no view behaviour is used).
package androidx.recyclerview.widget;

import recycler.ItemAnimationBase;

public class RecyclerView {
    public ItemAnimationBase S;
}
