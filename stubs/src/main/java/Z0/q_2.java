// Stand-in for a media3 MediaPeriod: X is its track groups, j() asserts it is prepared.
package Z0;

public class q_2 implements j1.e0_2 {
    public j1.k0_2 X;

    public void j() {
        if (X == null) {
            throw new IllegalStateException("Period is not prepared.");
        }
    }
}
