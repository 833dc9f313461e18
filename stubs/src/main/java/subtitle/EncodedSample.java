// Stand-in for a media player's encoded subtitle sample: its start time and bytes.
package subtitle;

public class EncodedSample {
    public final long startTimeUs;
    public final byte[] data;

    public EncodedSample(long startTimeUs, byte[] data) {
        this.startTimeUs = startTimeUs;
        this.data = data;
    }
}
