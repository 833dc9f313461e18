// Stand-in for appcompat's ActionMenuView: holds its menu presenter (plain class: no view behaviour is used).
package androidx.appcompat.widget;

import menu.OverflowPresenter;

public class ActionMenuView {
    public OverflowPresenter H;
}
