// Stand-in for appcompat's Toolbar: holds its menu view (plain class: no view behaviour is used).
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView p;
}
