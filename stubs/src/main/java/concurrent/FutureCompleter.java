// Stand-in for CallbackToFutureAdapter.Completer: completes its future.
package concurrent;

import com.google.common.util.concurrent.SettableFuture;

public class FutureCompleter {
    /**
     * Unlike androidx, an abandoned, uncompleted completer never fails this future.
     */
    public final SettableFuture<Object> future = SettableFuture.create();

    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable t) {
        return future.setException(t);
    }
}
