// Stand-in for a media player's analytics listener that collects playback metrics.
package analytics;

import media.TrackFormat;

public class PlaybackStatsCollector {
    public long droppedFrameTotal;
    public long skippedFrameTotal;
    public int lastLoadErrorType;
    public TrackFormat videoFormat;
}
