package app.audio;

import com.tallarel.video_recorder_analyzer.MainActivity;

import callbacks.ResultCallback;

import java.util.Map;

/**
 * Runs on the UI thread once the service reports that a recording ended. It answers the stop that waits for the
 * file, with the path or with the service's error, and resumes the microphone analysis.
 */
public final class ScreenRecordingStoppedTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String path;
    public final Map event;

    public ScreenRecordingStoppedTask(MainActivity activity, String path, Map event, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.path = path;
        this.event = event;
    }

    @Override
    public final void run() {
        ResultCallback stopResult = activity.getPendingStopResult();
        activity.setPendingStopResult(null);
        if (stopResult != null) {
            if (path != null) {
                stopResult.success(path);
            } else {
                Object error = event.get("error");
                stopResult.error("SCREEN_RECORDING_FAILED", error instanceof String ? (String) error : "录屏文件生成失败", null);
            }
        }
        activity.startMicrophoneAnalysis();
    }
}
