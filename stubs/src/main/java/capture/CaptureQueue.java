// Stand-in for a muxer's queue of tracks waiting to be written.
package capture;

import java.util.ArrayList;

public class CaptureQueue {
    public final ArrayList<CaptureRequest> pending = new ArrayList<>();
}
