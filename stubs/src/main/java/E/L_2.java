// Stand-in for CameraX's FocusMeteringResult (passed on as an opaque result).
package E;

public class L_2 {
}
