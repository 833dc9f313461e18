// Stand-in for the device's AVC and AAC encoders: each output buffer carries its input bytes unchanged.
package device;

import android.media.MediaFormat;

import org.robolectric.shadows.ShadowMediaCodec;

public final class PassThroughEncoders {
    private static final int BUFFER_SIZE = 16384;

    public static void install() {
        ShadowMediaCodec.CodecConfig passThrough =
                new ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough);
    }
}
