// Stand-in for the shrinker's check-cast helper: fails on null like the getClass() checks next to it.
package casting;

import java.util.Objects;

public final class CastCheck {
    private CastCheck() {
    }

    public static void verify(Object value) {
        Objects.requireNonNull(value);
    }
}
