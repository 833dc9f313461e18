// Stand-in for androidx's CallbackToFutureAdapter.Resolver: attaches to a completer, returns a tag.
package o0;

public interface j_2 {
    Object I(i_2 completer);
}
