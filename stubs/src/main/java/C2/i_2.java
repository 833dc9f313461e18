// Stand-in for media3's CryptoInfo: i is the framework CryptoInfo handed to MediaCodec.
package C2;

import android.media.MediaCodec;

public class i_2 {
    public final MediaCodec.CryptoInfo i = new MediaCodec.CryptoInfo();
}
