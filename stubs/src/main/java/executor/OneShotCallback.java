// Stand-in for a posted callback that delivers its pending value at most once.
package executor;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class OneShotCallback implements Runnable {
    public final AtomicReference<Object> pendingValue;
    private final Consumer<Object> receiver;

    public OneShotCallback(Object value, Consumer<Object> receiver) {
        this.pendingValue = new AtomicReference<>(value);
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Object value = pendingValue.getAndSet(null);
        if (value != null) {
            receiver.accept(value);
        }
    }
}
