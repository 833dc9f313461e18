// Stand-in for media3's MergingMediaPeriod: G pending prepares, I child periods, H merged track groups, F callback.
package Z0;

public class k_2 {
    public int G;
    public q_2[] I;
    public j1.k0_2 H;
    public Callback F;

    // Stand-in for media3's MediaPeriod.Callback: k on prepared, l on continue-loading requested.
    public interface Callback {
        void k(k_2 period);

        void l(k_2 period);
    }
}
