// Stand-in for media3's MediaCodecBufferEnqueuer: queues (secure) input buffers and sets codec parameters.
package W0;

import android.os.Bundle;

public interface k_2 {
    void start();

    void flush();

    void shutdown();

    void c();

    void m();

    void g(Bundle parameters);

    void h(int index, C2.i_2 cryptoInfo, long presentationTimeUs, int flags);

    void i(int index, int size, long presentationTimeUs, int flags);
}
