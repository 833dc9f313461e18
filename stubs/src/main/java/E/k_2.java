// Stand-in for CameraX's SurfaceRequest.Result: a is the result code.
package E;

public class k_2 {
    public int a;
}
