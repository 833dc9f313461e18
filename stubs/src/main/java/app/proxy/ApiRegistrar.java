// Stand-in for the camera plugin's proxy-API registrar object: state is the platform state it was made for.
package app.proxy;

public class ApiRegistrar implements P2.m_2 {
    public final CameraPlatformState state;

    public ApiRegistrar(CameraPlatformState state) {
        this.state = state;
    }
}
