// Stand-in for a component factory (create from a component container).
package factories;

import components.ComponentSource;

public interface InstanceFactory {
    Object getHolder(ComponentSource container);
}
