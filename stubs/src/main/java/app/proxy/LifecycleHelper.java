// Stand-in for the camera plugin's lifecycle proxy-API implementation, made from the platform state.
package app.proxy;

public class LifecycleHelper {
    private final CameraPlatformState state;

    public LifecycleHelper(CameraPlatformState state) {
        this.state = state;
    }
}
