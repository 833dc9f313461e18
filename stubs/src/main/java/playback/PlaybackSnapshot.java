// Stand-in for a media player's playback snapshot: holds the player state.
package playback;

public class PlaybackSnapshot {
    public final PlayerState state;

    public PlaybackSnapshot(PlayerState state) {
        this.state = state;
    }
}
