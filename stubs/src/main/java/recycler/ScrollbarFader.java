// Stand-in for RecyclerView's FastScroller: the scrollbar's show/hide animator and its state.
package recycler;

import android.animation.ValueAnimator;

public class ScrollbarFader {
    public final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int animationState;
}
