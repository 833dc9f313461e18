// Stand-in for a callback registry: n holds its entries.
package K;

import java.util.concurrent.CopyOnWriteArrayList;

public class L_2 {
    public final CopyOnWriteArrayList<Object> n = new CopyOnWriteArrayList<>();
}
