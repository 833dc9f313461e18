// Stand-in for kotlin.Pair with a String key: one key and its value.
package values;

public class ValuePair {
    public final String first;
    public final Object second;

    public ValuePair(String first, Object second) {
        this.first = first;
        this.second = second;
    }
}
