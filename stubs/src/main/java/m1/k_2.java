// Stand-in for media3's DefaultTrackSelector.Parameters (passed on as an opaque value).
package m1;

public class k_2 {
}
