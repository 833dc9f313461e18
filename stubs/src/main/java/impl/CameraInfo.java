// Stand-in for CameraX's CameraInfoInternal: supported dynamic ranges and output sizes.
package impl;

import android.util.Size;

import core.DynamicRangeKey;

import java.util.List;
import java.util.Set;

public interface CameraInfo {
    Set<DynamicRangeKey> getSupportedDynamicRanges();

    List<Size> getSupportedResolutions(int format);
}
