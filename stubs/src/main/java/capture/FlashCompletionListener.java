// Stand-in for CameraX's ImageCapture.ScreenFlashListener (onCompleted).
package capture;

public interface FlashCompletionListener {
    void applyFlash();
}
