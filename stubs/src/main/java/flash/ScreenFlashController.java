// Stand-in for CameraX's ScreenFlashWrapper: completes the pending screen-flash listener once.
package flash;

import capture.FlashCompletionListener;

public class ScreenFlashController {
    public final Object lock = new Object();
    public FlashCompletionListener pendingListener;

    public void completeApply() {
        FlashCompletionListener listener;
        synchronized (lock) {
            listener = pendingListener;
            pendingListener = null;
        }
        if (listener != null) {
            listener.applyFlash();
        }
    }
}
