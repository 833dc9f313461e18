// Stand-in for a CameraX registry of dynamic ranges; the first commit only reads it.
package hdr;

import java.util.LinkedHashMap;

public final class DynamicRangeMap {
    public static final LinkedHashMap<Object, Object> REGISTRY = new LinkedHashMap<>();

    private DynamicRangeMap() {
    }
}
