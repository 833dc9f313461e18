package app.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import callbacks.DeferredTask;
import callbacks.ResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives the service's answer to a pause request: 1 when the new state is applied, 0 when nothing is recorded.
 * It answers only if the timeout has not answered first, and then removes the timeout.
 */
public final class PauseResultReceiver extends ResultReceiver {
    public final Handler handler;
    public final AtomicBoolean callbackInvoked;
    public final DeferredTask timeout;
    public final ResultCallback result;

    public PauseResultReceiver(Handler handler, AtomicBoolean callbackInvoked, DeferredTask timeout, ResultCallback result) {
        super(handler);
        this.handler = handler;
        this.callbackInvoked = callbackInvoked;
        this.timeout = timeout;
        this.result = result;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (!callbackInvoked.compareAndSet(false, true)) {
            return;
        }
        handler.removeCallbacks(timeout);
        if (resultCode == 1) {
            result.success(true);
        } else {
            result.error("NOT_RECORDING", "当前未在录制", null);
        }
    }
}
