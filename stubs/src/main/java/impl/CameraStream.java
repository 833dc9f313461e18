// Stand-in for a CameraX output stream and its configuration.
package impl;

public class CameraStream {
    public final OutputConfig config;

    public CameraStream(OutputConfig config) {
        this.config = config;
    }
}
