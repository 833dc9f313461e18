// Stand-in for the callback pigeon passes with an instance removal: tied to its host API.
package pigeon;

public class RemovalCallback {
    public final InstanceManagerApi api;

    public RemovalCallback(InstanceManagerApi api) {
        this.api = api;
    }
}
