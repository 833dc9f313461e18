// Stand-in for a CameraX table from each dynamic range (core.DynamicRangeKey) to its hdr.ProfileEntry.
package hdr;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ProfileTable {
    public static final String NAME = "ProfileTable";
    // Filled by its owner; empty until then.
    public static final Lazy<Map<Object, Object>> PROFILES = LazyKt.lazy(LinkedHashMap::new);

    private ProfileTable() {
    }
}
