// Stand-in for kotlin.jvm.internal.Intrinsics under its obfuscated name; hands on to it.
package t3;

import kotlin.jvm.internal.Intrinsics;

public class g_2 {
    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
