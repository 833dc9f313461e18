// Stand-in for the pigeon instance manager, made with its finalization listener.
package app.proxy;

public class ProxyRegistry {
    private final MultiplexCallback finalizationListener;

    public ProxyRegistry(MultiplexCallback finalizationListener) {
        this.finalizationListener = finalizationListener;
    }
}
