// Stand-in for a media player's decoder counters: dropped and skipped frames.
package playback;

public class FrameCounters {
    public int droppedFrames;
    public int skippedFrames;
}
