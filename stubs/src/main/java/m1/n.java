// Stand-in for media3's DefaultTrackSelector TrackInfo.Factory: c builds the infos of one track group.
package m1;

public interface n {
    w2.c0_2 c(int rendererIndex, M0.T_2 group, int[] formatSupports);
}
