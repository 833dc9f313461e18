// Stand-in for CameraX's Encoder.EncoderInput.
package i0;

public class j_2 {
}
