// Stand-in for a merged Consumer lambda: the video encoder session's surface-result listener.
package F2;

public class o_2 implements A0.a_2 {
    private final video.capabilities.S_2 session;
    private final int kind;
    // The last result accepted; what the session does with it is not known from the callers.
    public Object result;

    public o_2(video.capabilities.S_2 session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        this.result = result;
    }
}
