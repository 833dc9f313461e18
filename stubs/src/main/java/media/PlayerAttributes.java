// Stand-in for a media player's playback parameters; the first commit only passes it on.
package media;

public class PlayerAttributes {
}
