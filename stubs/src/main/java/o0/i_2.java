// Stand-in for androidx's CallbackToFutureAdapter.Completer: a sets the future's value, c fails it.
package o0;

public class i_2 {
    public final A2.d_2 future = new A2.d_2();

    public boolean a(Object value) {
        return future.set(value);
    }

    public boolean c(Throwable error) {
        return future.setException(error);
    }
}
