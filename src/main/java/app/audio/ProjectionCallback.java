package app.audio;

import android.media.projection.MediaProjection;

import com.tallarel.video_recorder_analyzer.ScreenRecordingService;

/** Ends the recording when the user or the system stops the screen projection. */
public final class ProjectionCallback extends MediaProjection.Callback {
    public final ScreenRecordingService service;

    public ProjectionCallback(ScreenRecordingService service) {
        this.service = service;
    }

    @Override
    public void onStop() {
        service.stopRecording();
    }
}
