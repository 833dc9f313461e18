// Stand-in for a media player's CueGroup; the first commit only passes it on.
package text;

public class CaptionGroup {
}
