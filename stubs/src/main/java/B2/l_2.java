// Stand-in for a merged Runnable; kind 24 is the main-thread part of the camera provider's shutdown.
package B2;

public class l_2 implements Runnable {
    private final a0.e_2 provider;
    private final int kind;

    public l_2(a0.e_2 provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The unbinding this stands for has no state in the stand-in provider, so there is nothing to do.
    }
}
