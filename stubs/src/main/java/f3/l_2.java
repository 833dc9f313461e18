// Stand-in for Kotlin's CollectionsKt: j0 is a list's last index.
package f3;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class l_2 {
    public static int j0(List<?> list) {
        return CollectionsKt.getLastIndex(list);
    }
}
