// Stand-in for CameraX's CaptureNode: the current request and what it was last handed (an image or a failure).
package common;

import imagerequest.CaptureFailure;

public class AnalyzerBridge {
    public Object currentRequest;
    public Object lastImage;
    public CaptureFailure lastFailure;

    public void onImageAcquired(Object image) {
        lastImage = image;
    }

    public void onCaptureFailed(CaptureFailure failure) {
        lastFailure = failure;
    }
}
