// Stand-in for Guava's Ascii: a lower-cases ASCII letters.
package f1;

import com.google.common.base.Ascii;

public class n {
    public static String a(String value) {
        return Ascii.toLowerCase(value);
    }
}
