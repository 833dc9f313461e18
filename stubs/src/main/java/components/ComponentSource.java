// Stand-in for a component container passed to a component factory.
package components;

public class ComponentSource {
}
