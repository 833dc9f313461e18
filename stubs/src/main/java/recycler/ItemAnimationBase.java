// Stand-in for RecyclerView's ItemAnimator: the base of item animators.
package recycler;

public class ItemAnimationBase {
}
