// Stand-in for appcompat's DropDownListView: the list view of a popup menu.
package menu;

import android.content.Context;
import android.widget.ListView;

public class PopupListView extends ListView {
    public Runnable hoverRunnable;

    public PopupListView(Context context) {
        super(context);
    }

    // Redeclared public: TaskRunnable refreshes the drawable state from outside the view.
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
