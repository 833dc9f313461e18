// Stand-in for appcompat's ActionMenuPresenter: shows the overflow menu.
package menu;

public class OverflowPresenter {
    public boolean overflowShown;

    // True when the overflow menu was newly shown, false when it was already showing.
    public boolean showOverflow() {
        if (overflowShown) {
            return false;
        }
        overflowShown = true;
        return true;
    }
}
