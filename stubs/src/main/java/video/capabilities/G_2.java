// Stand-in for CameraX's Recorder: the in-progress recording and how encodings end.
package video.capabilities;

public class G_2 {
    public InProgressRecording r;
    public Object D;
    public int U;
    public Throwable V;

    // What k does is not known from its callers.
    public void k(Throwable error, int code) {
    }
}
