// Stand-in for a muxer track: its id and format.
package capture;

import format.CaptureParams;

public class CaptureRequest {
    public final int trackId;
    public final CaptureParams params;

    public CaptureRequest(int trackId, CaptureParams params) {
        this.trackId = trackId;
        this.params = params;
    }
}
