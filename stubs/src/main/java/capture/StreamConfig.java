// Stand-in for a muxer's writer: its metadata, track queue, next track id and tracks.
package capture;

import java.util.ArrayList;
import java.util.List;

import tags.VendorTag;

public class StreamConfig {
    public final List<VendorTag> metadata = new ArrayList<>();
    public final CaptureQueue queue = new CaptureQueue();
    public int nextTrackId;
    public final List<CaptureRequest> requests = new ArrayList<>();

    public void addMetadata(VendorTag tag) {
        metadata.add(tag);
    }
}
