// Stand-in for CameraX's in-progress recording, the type of video.capabilities.G_2.r.
package video.capabilities;

public class InProgressRecording {
    public boolean A;
}
