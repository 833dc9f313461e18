// Stand-in for a media player's CryptoInfo wrapper: holds the framework MediaCodec.CryptoInfo.
package media;

import android.media.MediaCodec;

public class CryptoInfoHolder {
    public final MediaCodec.CryptoInfo cryptoInfo;

    public CryptoInfoHolder(MediaCodec.CryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }
}
