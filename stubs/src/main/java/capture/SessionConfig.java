// Stand-in for a muxer's state: its writer and whether it has been released.
package capture;

public class SessionConfig {
    public final StreamConfig writer;
    public boolean released;

    public SessionConfig(StreamConfig writer) {
        this.writer = writer;
    }
}
