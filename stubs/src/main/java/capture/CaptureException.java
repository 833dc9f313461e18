// Stand-in for CameraX's ImageCaptureException and a muxer's MuxerException: an error code with a message.
package capture;

public class CaptureException extends Exception {
    public final int code;

    public CaptureException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
