// Stand-in for kotlin.Pair under another name: a key and a value for the map helpers of collections.MapOps.
package base;

public class MapEntry {
    public final Object first;
    public final Object second;

    public MapEntry(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
