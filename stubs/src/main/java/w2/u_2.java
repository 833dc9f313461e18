// Stand-in for the backing map of a Guava multimap builder: an insertion-ordered map.
package w2;

import java.util.LinkedHashMap;

public class u_2 extends LinkedHashMap<Object, Object> {
    public static u_2 a() {
        return new u_2();
    }
}
