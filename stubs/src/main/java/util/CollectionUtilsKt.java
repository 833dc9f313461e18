// Stand-in for merged Kotlin map helpers (MapsKt mapOf / plus) plus an error logger.
package util;

import android.util.Log;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import values.ValuePair;

public final class CollectionUtilsKt {
    private CollectionUtilsKt() {
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> mapOf(ValuePair... pairs) {
        Pair<String, Object>[] converted = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            converted[i] = new Pair<>(pairs[i].first, pairs[i].second);
        }
        return MapsKt.mapOf(converted);
    }

    public static Map<Object, Object> mergeMaps(Map<?, ?> first, Map<?, ?> second) {
        return MapsKt.plus(first, second);
    }

    public static Map<String, Object> singletonMap(ValuePair pair) {
        return MapsKt.mapOf(new Pair<String, Object>(pair.first, pair.second));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
