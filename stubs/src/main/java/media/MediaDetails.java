// Stand-in for a media player's media metadata; the first commit only passes it on.
package media;

public class MediaDetails {
}
