// Stand-in for Guava's ImmutableCollection.Builder: a adds an element.
package w2;

public interface E_2 {
    E_2 a(Object element);
}
