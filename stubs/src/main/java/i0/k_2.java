// Stand-in for CameraX's EncoderInfo (an opaque success result).
package i0;

public class k_2 {
}
