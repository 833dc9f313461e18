// Stand-in for CameraX's DynamicRange: the ranges that hdr.ProfileTable lists; the first commit keeps them in sets and maps.
package core;

public class DynamicRangeKey {
    public static final DynamicRangeKey SDR = new DynamicRangeKey();
    public static final DynamicRangeKey HLG_10_BIT = new DynamicRangeKey();
    public static final DynamicRangeKey HDR10_10_BIT = new DynamicRangeKey();
    public static final DynamicRangeKey HDR10_PLUS_10_BIT = new DynamicRangeKey();

    private DynamicRangeKey() {
    }
}
