// Stand-in for a muxer wrapper: the muxer state it adds tracks to.
package recorder;

import capture.SessionConfig;

public class RecorderHolder {
    public final SessionConfig session;

    public RecorderHolder(SessionConfig session) {
        this.session = session;
    }
}
