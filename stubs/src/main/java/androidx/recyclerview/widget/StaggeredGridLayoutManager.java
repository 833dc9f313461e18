// Stand-in for androidx StaggeredGridLayoutManager: checkForGaps (obfuscated to J).
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    // No spans are laid out here, so no gap is ever found.
    public boolean J() {
        return false;
    }
}
