// Stand-in for CameraX's Preview.SurfaceProvider: asked for a surface for each request.
package E;

public interface w0 {
    void b(O0_2 request);
}
