// Stand-in for a device encoder's surface input: signalEndOfInputStream ends the stream, so an end-of-stream output follows.
package device;

import android.media.MediaCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

@Implements(MediaCodec.class)
public class ShadowSurfaceEncoder extends ShadowMediaCodec {
    @RealObject
    private MediaCodec codec;

    /** Queues an empty input buffer flagged end-of-stream, which the codec passes on as its last output. */
    @Implementation
    protected void signalEndOfInputStream() {
        int index = codec.dequeueInputBuffer(10_000);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }
}
