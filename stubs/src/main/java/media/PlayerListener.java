// Stand-in for a media player's Player.Listener: the notifications MultiChannelHandler.apply sends.
package media;

import java.util.List;

import text.CaptionGroup;

public interface PlayerListener {
    void onTracksChanged(TrackSummary tracks);

    void onMediaDetailsChanged(MediaDetails details);

    void onCaptionsChanged(CaptionGroup captions);

    void onAttributesChanged(PlayerAttributes attributes);

    void onCaptionListChanged(List<?> captions);
}
