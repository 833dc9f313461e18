// Stand-in for CameraX's video encoder lookup: the capabilities of the first encoder for a mime type.
package profile;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class ProfileRegistry {
    private ProfileRegistry() {
    }

    // Null when no encoder takes the mime type as video.
    public static ProfileCapabilities findCapabilities(String mime) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (video != null) {
                        return video::isSizeSupported;
                    }
                }
            }
        }
        return null;
    }
}
