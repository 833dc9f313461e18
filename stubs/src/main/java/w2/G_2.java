// Stand-in for Guava's ImmutableList.Builder: a and b add an element, f builds the list.
package w2;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

public class G_2 implements E_2 {
    private final ArrayList<Object> elements;

    public G_2(int expectedSize) {
        this.elements = new ArrayList<>(expectedSize);
    }

    @Override
    public G_2 a(Object element) {
        elements.add(element);
        return this;
    }

    public G_2 b(Object element) {
        return a(element);
    }

    // Like Guava, a null element fails the build with a NullPointerException.
    public c0_2 f() {
        return new c0_2(ImmutableList.copyOf(elements));
    }
}
