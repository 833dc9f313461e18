// Stand-in for a media3 DefaultTrackSelector TrackInfo: one track of a group, with its parameters and support.
package m1;

public class m_2 {
    public final int rendererIndex;
    public final M0.T_2 group;
    public final int trackIndex;
    public final k_2 parameters;
    public final int formatSupport;
    public final String trackId;
    public final String label;

    public m_2(int rendererIndex, M0.T_2 group, int trackIndex, k_2 parameters, int formatSupport, String trackId, String label) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.formatSupport = formatSupport;
        this.trackId = trackId;
        this.label = label;
    }
}
