// Stand-in for CameraX's ProcessingRequest: a capture request being processed.
package imagerequest;

public class PendingCapture {
    public final int requestId;

    public PendingCapture(int requestId) {
        this.requestId = requestId;
    }
}
