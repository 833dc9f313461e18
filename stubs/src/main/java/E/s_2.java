// Stand-in for CameraX's CameraFilter: filters a list of cameras.
package E;

import java.util.List;

public interface s_2 {
    List a(List cameras);
}
