// Stand-in for a merged Consumer lambda: the video encoder session's surface-result listener.
package F2;

public class o_2 implements A0.a_2 {
    public o_2(video.capabilities.S_2 session, int kind) {
    }

    // What the session does with the result is not known from the callers.
    @Override
    public void accept(Object result) {
    }
}
