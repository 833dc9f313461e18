// Stand-in for CameraX's VideoEncoderInfo: which sizes a video encoder takes.
package profile;

public interface ProfileCapabilities {
    boolean isSizeSupported(int width, int height);
}
