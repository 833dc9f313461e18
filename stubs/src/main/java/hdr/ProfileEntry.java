// Stand-in for a CameraX codec-profile entry of one dynamic range: tables from mime type to profile levels.
package hdr;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileEntry {
    // Each table maps a mime type to a Set; the value type stays raw.
    @SuppressWarnings("rawtypes")
    public final Map<Object, Map> tables = new LinkedHashMap<>();
}
