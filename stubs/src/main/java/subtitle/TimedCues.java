// Stand-in for a media player's cues with timing: a cue list, its start, duration and end.
package subtitle;

import java.util.List;

public class TimedCues {
    // A media player's "time unset" value.
    static final long TIME_UNSET = -9223372036854775807L;

    public final long startTimeUs;
    public final List<?> cues;
    public final long durationUs;
    public final long endTimeUs;

    public TimedCues(List<?> cues, long startTimeUs, long durationUs) {
        this.cues = cues;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.endTimeUs = startTimeUs == TIME_UNSET || durationUs == TIME_UNSET ? TIME_UNSET : startTimeUs + durationUs;
    }
}
