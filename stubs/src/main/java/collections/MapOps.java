// Stand-in for kotlin.collections.MapsKt (plus, mapOf, mapCapacity, toMap) under another name; hands on to it.
package collections;

import base.MapEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapOps {
    private MapOps() {
    }

    // MapsKt.plus builds a LinkedHashMap but declares Map; callers keep the result as a LinkedHashMap.
    public static LinkedHashMap<Object, Object> plus(Map<?, ?> first, Map<?, ?> second) {
        return new LinkedHashMap<>(MapsKt.plus(first, second));
    }

    public static Map<Object, Object> mapOf(MapEntry entry) {
        return MapsKt.mapOf(new Pair<>(entry.first, entry.second));
    }

    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static Map<Object, Object> toMap(Iterable<? extends MapEntry> entries) {
        List<Pair<Object, Object>> pairs = new ArrayList<>();
        for (MapEntry entry : entries) {
            pairs.add(new Pair<>(entry.first, entry.second));
        }
        return MapsKt.toMap(pairs);
    }
}
