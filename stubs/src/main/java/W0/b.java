// Stand-in for CameraX's video encoder factory (only null-checked).
package W0;

public class b {
}
