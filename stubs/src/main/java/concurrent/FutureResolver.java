// Stand-in for CallbackToFutureAdapter.Resolver (attachCompleter).
package concurrent;

public interface FutureResolver {
    Object complete(FutureCompleter completer);
}
