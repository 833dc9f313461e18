// Stand-in for a media player's Format: the track format, kept as the MediaFormat it was made from.
package format;

import android.media.MediaFormat;

public class CaptureParams {
    public final MediaFormat mediaFormat;

    public CaptureParams(MediaFormat mediaFormat) {
        this.mediaFormat = mediaFormat;
    }
}
