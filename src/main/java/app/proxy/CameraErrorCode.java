/*
 * Lists eight camera error kinds, each holding an integer code equal to its declaration position,
 * 0 through 7.
 */
package app.proxy;

public enum CameraErrorCode {
    CAMERA_DISABLED(0),
    CAMERA_FATAL_ERROR(1),
    CAMERA_IN_USE(2),
    DO_NOT_DISTURB_MODE_ENABLED(3),
    MAX_CAMERAS_IN_USE(4),
    OTHER_RECOVERABLE_ERROR(5),
    STREAM_CONFIG(6),
    UNKNOWN(7);

    public final int code;
    public static final O1.a_2 lookup = new O1.a_2(14);

    private CameraErrorCode(int code) {
        this.code = code;
    }
}
