// Stand-in for CameraX's CaptureNode: the current request, and the image or failure handed to it.
package common;

import imagerequest.CaptureFailure;

public class AnalyzerBridge {
    public Object currentRequest;

    // What the node does with the image or the failure is not known from its callers.
    public void onImageAcquired(Object image) {
    }

    public void onCaptureFailed(CaptureFailure failure) {
    }
}
