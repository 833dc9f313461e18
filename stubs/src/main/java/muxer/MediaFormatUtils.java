// Stand-in for a media library's MediaFormatUtil: reads a MediaFormat.
package muxer;

import android.media.MediaFormat;

import format.CaptureParams;

public final class MediaFormatUtils {
    private MediaFormatUtils() {
    }

    public static float getFloat(MediaFormat format, String key, float defaultValue) {
        return format.containsKey(key) ? format.getFloat(key) : defaultValue;
    }

    /**
     * Only wraps the MediaFormat; media3 reads its keys into a new Format.
     */
    public static CaptureParams toFormat(MediaFormat format) {
        return new CaptureParams(format);
    }
}
