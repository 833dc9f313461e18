// Stand-in for a CameraX camera capture callback; the first commit only unregisters it.
package cameraimpl;

public class CameraListener {
}
