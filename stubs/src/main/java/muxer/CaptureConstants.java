// Stand-in for a muxer's metadata key constants (the capture frame rate key).
package muxer;

public final class CaptureConstants {
    public static final String DEFAULT_KEY = "com.android.capture.fps";

    private CaptureConstants() {
    }
}
