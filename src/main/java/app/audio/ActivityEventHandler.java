/*
 * Forwards events from two sources to the owning activity's analyzer bridge, with the branch
 * chosen by kind. Kind 0 receives an audio analysis result, turns it into a map, tags it with
 * source "microphone" and emits it. Any other kind receives an event map, copies its recording
 * flag and path onto the activity when they have the right types, emits the map unchanged, and on
 * an explicit stop posts a task to the UI thread. Both branches throw if the activity's bridge
 * field has not been assigned.
 */
package app.audio;

import bridge.AnalyzerBridge;

import com.tallarel.video_recorder_analyzer.MainActivity;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityEventHandler implements Function1<Object, Object> {
    public final int kind;
    public final MainActivity activity;

    public ActivityEventHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                AudioAnalysis audioAnalysis = (AudioAnalysis) obj;
                Intrinsics.checkNotNullParameter(audioAnalysis, "analysis");
                AnalyzerBridge analyzerBridge = this.activity.analyzerBridge;
                if (analyzerBridge != null) {
                    // MapsKt.plus builds a new map in which the right-hand entries win, so the
                    // "source" entry is added without changing the map from toMap.
                    analyzerBridge.emit(MapsKt.plus(audioAnalysis.toMap(), MapsKt.mapOf(new Pair("source", "microphone"))));
                    return Unit.INSTANCE;
                }
                // This call always throws, so the following throw null is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("analyzerBridge");
                throw null;
            default:
                Map map = (Map) obj;
                Intrinsics.checkNotNullParameter(map, "event");
                Object recordingValue = map.get("screenRecording");
                // A missing or non-Boolean value becomes null and leaves isRecording unchanged.
                Boolean bool = recordingValue instanceof Boolean ? (Boolean) recordingValue : null;
                if (bool != null) {
                    this.activity.isRecording = bool;
                }
                Object pathValue = map.get("screenRecordingPath");
                String path = pathValue instanceof String ? (String) pathValue : null;
                if (path != null) {
                    this.activity.lastRecordingPath = path;
                }
                AnalyzerBridge analyzerBridge2 = this.activity.analyzerBridge;
                if (analyzerBridge2 != null) {
                    analyzerBridge2.emit(map);
                    // Only an explicit false triggers the task; a missing flag does not. The task
                    // gets the path from this event, which is null if the event carried none, even
                    // when lastRecordingPath still holds an earlier one.
                    if (Intrinsics.areEqual(bool, Boolean.FALSE)) {
                        MainActivity mainActivity = this.activity;
                        mainActivity.runOnUiThread(new ScreenRecordingStoppedTask(mainActivity, path, map, 0));
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("analyzerBridge");
                throw null;
        }
    }
}
