// Stand-in for a CameraX video capabilities query: a mime type and the camera to check it against.
package video.capabilities;

import impl.CameraInfo;

public class ProfileQuery {
    public final String mime;
    public final CameraInfo cameraInfo;

    public ProfileQuery(String mime, CameraInfo cameraInfo) {
        this.mime = mime;
        this.cameraInfo = cameraInfo;
    }
}
