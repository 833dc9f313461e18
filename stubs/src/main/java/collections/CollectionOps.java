// Stand-in for kotlin.collections.CollectionsKt (intersect, toCollection) under another name; hands on to it.
package collections;

import java.util.Collection;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class CollectionOps {
    private CollectionOps() {
    }

    public static <T> Set<T> intersect(Iterable<? extends T> first, Iterable<? extends T> second) {
        return CollectionsKt.intersect(first, second);
    }

    public static <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> source, C destination) {
        return CollectionsKt.toCollection(source, destination);
    }
}
