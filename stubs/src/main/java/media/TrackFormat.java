// Stand-in for a media player's track format; the first commit only stores it.
package media;

public class TrackFormat {
}
