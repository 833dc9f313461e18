// Stand-in for an unchecked wrapper of an InterruptedException.
package A3;

public class v_2 extends RuntimeException {
    public v_2(InterruptedException cause) {
        super(cause);
    }
}
