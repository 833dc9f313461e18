// Stand-in for a merged Runnable that hands an audio error to the dispatcher's listener (kind 8: audio sink error).
package V0;

public class o_2 implements Runnable {
    private final p_2 dispatcher;
    private final Exception error;
    private final int kind;

    public o_2(p_2 dispatcher, Exception error, int kind) {
        this.dispatcher = dispatcher;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The stand-in dispatcher has no listener to hand the error to.
    }
}
