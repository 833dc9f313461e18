// Stand-in for the ListenableFuture the obfuscated CameraX code passes around: a future that its completer settles.
package A2;

import com.google.common.util.concurrent.AbstractFuture;

public class d_2 extends AbstractFuture<Object> {
    // Made public so that the completer (o0.i_2) can settle it.
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return super.setException(error);
    }
}
