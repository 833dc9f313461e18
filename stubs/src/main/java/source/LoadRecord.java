// Stand-in for a media player's load event info; the first commit only takes it as a parameter.
package source;

public class LoadRecord {
}
