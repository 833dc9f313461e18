// Stand-in for CameraX's SurfaceOutputImpl: the completer of its close future.
package surface;

import concurrent.FutureCompleter;

public class SurfaceOutputHandle {
    public FutureCompleter closeCompleter;
}
