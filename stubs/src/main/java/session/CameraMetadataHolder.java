// Stand-in for a CameraX camera-info holder: the camera's characteristics.
package session;

import cameradata.CameraMetadata;

public class CameraMetadataHolder {
    public final CameraMetadata metadata;

    public CameraMetadataHolder(CameraMetadata metadata) {
        this.metadata = metadata;
    }
}
