// Stand-in for CameraX's InvalidConfigException.
package i0;

public class A_2 extends Exception {
    public A_2(String message) {
        super(message);
    }
}
