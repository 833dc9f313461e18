// Stand-in for a media player's playback state (the unnamed type of PlaybackSnapshot.state).
package playback;

import media.MediaDetails;

public class PlayerState {
    public final MediaDetails mediaDetails;

    public PlayerState(MediaDetails mediaDetails) {
        this.mediaDetails = mediaDetails;
    }
}
