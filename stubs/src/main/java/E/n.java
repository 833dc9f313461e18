// Stand-in for CameraX's CameraControl.OperationCanceledException.
package E;

public class n extends Exception {
}
