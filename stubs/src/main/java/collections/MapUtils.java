// Stand-in for kotlin.collections.MapsKt.mapOf(vararg pairs) under another name; hands on to it.
package collections;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapUtils {
    private MapUtils() {
    }

    public static Map<Object, Object> mapOf(Pair<?, ?>... pairs) {
        return MapsKt.mapOf(pairs);
    }
}
