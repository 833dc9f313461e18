// Stand-in for a CameraX table from each dynamic range (core.DynamicRangeKey) to its hdr.ProfileEntry.
package hdr;

import static android.media.MediaCodecInfo.CodecProfileLevel.*;

import core.DynamicRangeKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ProfileTable {
    // SDR is 8-bit H.264 or H.265; the HDR ranges are 10-bit H.265 Main10 profiles.
    public static final Lazy<Map<Object, Object>> PROFILES = LazyKt.lazy(() -> {
        Map<Object, Object> profiles = new LinkedHashMap<>();
        profiles.put(DynamicRangeKey.SDR, entry(8, Map.of("video/avc", Set.of(AVCProfileBaseline, AVCProfileMain,
                AVCProfileHigh), "video/hevc", Set.of(HEVCProfileMain))));
        profiles.put(DynamicRangeKey.HLG_10_BIT, entry(10, Map.of("video/hevc", Set.of(HEVCProfileMain10))));
        profiles.put(DynamicRangeKey.HDR10_10_BIT, entry(10, Map.of("video/hevc", Set.of(HEVCProfileMain10HDR10))));
        profiles.put(DynamicRangeKey.HDR10_PLUS_10_BIT,
                entry(10, Map.of("video/hevc", Set.of(HEVCProfileMain10HDR10Plus))));
        return profiles;
    });

    private ProfileTable() {
    }

    // One table, under its bit depth.
    private static ProfileEntry entry(int bitDepth, Map<String, Set<Integer>> table) {
        ProfileEntry entry = new ProfileEntry();
        entry.tables.put(bitDepth, table);
        return entry;
    }
}
