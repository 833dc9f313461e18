// Stand-in for a media player's track summary (the current tracks); the first commit only passes it on.
package media;

public class TrackSummary {
}
