// Stand-in for a media player's SubtitleExtractor: keeps the encoded samples and writes them out.
package subtitle;

import java.util.ArrayList;
import java.util.List;

public class SubtitleSampleWriter {
    public final List<EncodedSample> samples = new ArrayList<>();
    // No seek pending.
    public long seekTimeUs = TimedCues.TIME_UNSET;

    // Where the sample is written is not known from the callers.
    public void writeSample(EncodedSample sample) {
    }
}
