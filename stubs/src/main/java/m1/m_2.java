// Stand-in for a media3 DefaultTrackSelector TrackInfo: one track of a group, with its parameters and support.
package m1;

public class m_2 {
    private final int rendererIndex;
    private final M0.T_2 group;
    private final int trackIndex;
    private final k_2 parameters;
    private final int formatSupport;
    private final String trackId;
    private final String label;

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
