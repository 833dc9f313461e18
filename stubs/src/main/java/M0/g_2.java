// Stand-in for media3's C constants: a is a UUID constant (the nil UUID here).
package M0;

import java.util.UUID;

public class g_2 {
    public static final UUID a = new UUID(0L, 0L);
}
