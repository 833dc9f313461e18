// Stand-in for the pigeon instance-manager API bound to a BinaryMessenger.
package app.proxy;

public class MessengerApi {
    private final P2.f_2 binaryMessenger;

    public MessengerApi(P2.f_2 binaryMessenger) {
        this.binaryMessenger = binaryMessenger;
    }
}
