// Stand-in for Guava's ImmutableList as the obfuscated code names it: a read-only list.
package w2;

import java.util.AbstractList;
import java.util.List;

public final class c0_2 extends AbstractList<Object> {
    private final List<Object> elements;

    c0_2(List<Object> elements) {
        this.elements = elements;
    }

    @Override
    public Object get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }
}
