// Stand-in for media3's AudioRendererEventListener.EventDispatcher: a is its handler (null without a listener).
package V0;

import android.os.Handler;

public class p_2 {
    public Handler a;
}
