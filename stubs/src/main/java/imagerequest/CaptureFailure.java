// Stand-in for CameraX's TakePictureManager.CaptureError: a request id and its exception.
package imagerequest;

import capture.CaptureException;

public class CaptureFailure {
    public final int requestId;
    public final CaptureException exception;

    public CaptureFailure(int requestId, CaptureException exception) {
        this.requestId = requestId;
        this.exception = exception;
    }
}
