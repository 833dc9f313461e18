package callbacks;

import camera.CameraStore;

import concurrent.FutureCompleter;

import fetch.FetchOperation;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A Runnable whose work depends on kind: 2 is the pause request's timeout, 5 completes the camera shutdown's
 * completer, 19 accounts for one released camera, 23 runs a fetch and completes its completer.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // The receiver may have answered already; only the first of the two replies.
                if (((AtomicBoolean) first).compareAndSet(false, true)) {
                    ((ResultCallback) second).error("PAUSE_TIMEOUT", "录屏暂停请求超时", null);
                }
                return;
            case 5:
                ((FutureCompleter) second).set(null);
                return;
            case 19: {
                CameraStore store = (CameraStore) first;
                FutureCompleter completer = null;
                synchronized (store.lock) {
                    store.releasingCameras.remove(second);
                    // The last release completes the deinit future, and a later shutdown starts a new one.
                    if (store.releasingCameras.isEmpty()) {
                        completer = store.deinitCompleter;
                        store.deinitCompleter = null;
                        store.deinitFuture = null;
                    }
                }
                if (completer != null) {
                    completer.set(null);
                }
                return;
            }
            default: {
                FutureCompleter completer = (FutureCompleter) second;
                try {
                    completer.set(((FetchOperation) first).fetch());
                } catch (Exception e) {
                    completer.setException(e);
                }
            }
        }
    }
}
