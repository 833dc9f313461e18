// Stand-in for media3's TrackGroup: a is its number of tracks.
package M0;

public class T_2 {
    public int a;
}
