// Stand-in for CameraX's VideoEncoderConfig (passed on as an opaque value).
package i0;

public class c_2 {
}
