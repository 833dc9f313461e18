// Stand-in for pigeon's instance manager: the host instances by identifier.
package pigeon;

import java.util.HashMap;
import java.util.Map;

public class InstanceManager {
    public final Map<Long, Object> instances = new HashMap<>();

    // Returns the removed instance, or null when none had this identifier.
    public Object remove(Long identifier, RemovalCallback callback) {
        synchronized (instances) {
            return instances.remove(identifier);
        }
    }
}
