// Stand-in for CameraX's video capabilities: the dynamic ranges and the size for each quality.
package video.capabilities;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ProfileResult {
    public final Set<?> dynamicRanges;
    public final Map<?, ?> sizes;

    public ProfileResult() {
        this(Collections.emptySet(), Collections.emptyMap());
    }

    public ProfileResult(Set<?> dynamicRanges, Map<?, ?> sizes) {
        this.dynamicRanges = dynamicRanges;
        this.sizes = sizes;
    }
}
