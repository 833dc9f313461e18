// Stand-in for CameraX's DynamicRange; the first commit only keeps it in sets and maps.
package core;

public class DynamicRangeKey {
}
