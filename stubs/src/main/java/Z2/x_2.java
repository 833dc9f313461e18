// Stand-in for a camera-plugin stream handler holder: a is the object whose event-sink slot it fills.
package Z2;

public class x_2 {
    public S.a_2 a;
}
