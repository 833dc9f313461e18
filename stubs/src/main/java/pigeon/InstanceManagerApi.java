// Stand-in for pigeon's generated instance-manager host API: reaches the registrar.
package pigeon;

public class InstanceManagerApi {
    public final ProxyApiRegistrar registrar;

    public InstanceManagerApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
