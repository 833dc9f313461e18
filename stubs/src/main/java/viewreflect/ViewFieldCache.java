// Stand-in for a reflective view-field cache; nothing fills it here.
package viewreflect;

import java.lang.reflect.Field;

public final class ViewFieldCache {
    public static Field cachedField;

    private ViewFieldCache() {
    }
}
