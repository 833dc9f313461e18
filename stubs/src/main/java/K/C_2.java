// Stand-in for CameraX's CameraInfo (an opaque camera handle).
package K;

public class C_2 {
}
