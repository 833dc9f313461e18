// Stand-in for the camera plugin's helper proxy-API implementations, made from the platform state.
package app.proxy;

public class RecordingCallback {
    private final CameraPlatformState state;

    public RecordingCallback(CameraPlatformState state) {
        this.state = state;
    }
}
