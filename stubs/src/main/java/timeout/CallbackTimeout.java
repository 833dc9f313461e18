// Stand-in for a callback timeout: the posted callback and the handler it is posted on.
package timeout;

import android.os.Handler;

public class CallbackTimeout {
    public final Runnable callback;
    public final Handler handler;

    public CallbackTimeout(Runnable callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }
}
