// Stand-in for appcompat's list auto-scroll helper: the popup list, its scroll ramp and animation flags.
package autoscroll;

import android.widget.ListView;

import menu.PopupListView;

public class ListAutoScroller {
    public final PopupListView target;
    public final ScrollRamp scroller;
    public final ListView listView;
    public boolean running;
    public boolean needsReset;
    public boolean needsCancelTouch;

    public ListAutoScroller(PopupListView target, ScrollRamp scroller, ListView listView) {
        this.target = target;
        this.scroller = scroller;
        this.listView = listView;
    }

    // Scrolling goes on while the ramp has a direction and the list can still move that way.
    public boolean canScroll() {
        int direction = (int) Math.signum(scroller.targetVelocity);
        return direction != 0 && listView.canScrollList(direction);
    }
}
