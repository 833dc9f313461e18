// Stand-in for a component built in advance that a component factory hands out.
package components;

public class ComponentInstance {
}
