// Stand-in for pigeon's proxy-API registrar: owns the instance manager.
package pigeon;

public class ProxyApiRegistrar {
    public final InstanceManager instanceManager;

    public ProxyApiRegistrar(InstanceManager instanceManager) {
        this.instanceManager = instanceManager;
    }
}
