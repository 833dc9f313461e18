/*
 * Runs screen recording end to end through DartSide and AndroidSystem: consent, region
 * confirmation, ScreenRecordingService with its ScreenCropRenderer, pause, stop, cancel, failure
 * paths, and stops from the system or the notification. startRecording is the shared path. It
 * grants the microphone, leaves the start call pending until consent, confirms a region and waits
 * for activity.isRecording.
 */
package com.tallarel.video_recorder_analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.os.Looper;

import app.audio.ScreenCropRenderer;

import device.Reply;
import device.ScreenConsent;
import device.ShadowSurfaceEncoder;
import device.WavMicrophone;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Screen recording with crop, pause, stop and cancel. */
public class ScreenRecordingJobTest extends AppTestBase {

    private void startRecording() throws Exception {
        WavMicrophone.use(tone(440, 2));
        system.grant(RECORD_AUDIO);
        Reply start = dart.call("startScreenRecording", null);
        assertFalse(start.answered);
        system.consent(true);
        assertEquals(true, start.value);
        // The region is given as screen fractions: a quarter in from the left, halfway down, half
        // the width, a quarter of the height.
        Reply confirm = dart.call("confirmScreenRecording", args("left", 0.25, "top", 0.5, "width", 0.5, "height", 0.25));
        assertEquals(true, confirm.value);
        assertTrue(system.waitFor(() -> activity.isRecording, 5000));
        // Some audio is muxed before any stop, so the file is not empty.
        system.waitMs(300);
    }

    @Test
    public void recordsTheCroppedScreenPausesAndAnswersTheStopWithTheFile() throws Exception {
        startRecording();
        assertTrue(dart.events.contains(Map.of("screenRecording", true)));
        // The pause answer comes back from the service, so the looper is settled before reading
        // it.
        Reply pause = dart.call("setScreenRecordingPaused", args("paused", true));
        system.settle();
        assertEquals(true, pause.value);
        assertTrue(system.service().paused.get());
        dart.call("setScreenRecordingPaused", args("paused", false));
        system.waitMs(300);

        Reply stop = dart.call("stopScreenRecording", null);
        // The stop is answered only once the service has finished the file, waiting up to 8 s. The
        // microphone analysis is still running afterwards.
        assertTrue(system.waitFor(() -> stop.answered, 8000));
        File video = new File((String) stop.value);
        assertTrue(video.getName().matches("screen_\\d+\\.mp4"));
        assertTrue(video.length() > 0);
        assertFalse(activity.isRecording);
        assertEquals(video.getAbsolutePath(), activity.lastRecordingPath);
        assertNull(system.service());
        assertTrue(activity.getMicrophoneAnalyzer().recording.get());
    }

    @Test
    public void theRegionBecomesACropRectangleInScreenPixels() throws Exception {
        startRecording();
        ScreenCropRenderer renderer = system.service().videoPipeline;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width, renderer.sourceWidth);
        assertEquals(height, renderer.sourceHeight);
        // Crop values are fraction times screen size, truncated; a 320 px width gives cropX 80 and
        // cropWidth 160. The output width clears the low bit, rounding down to even, so 161
        // becomes 160.
        assertEquals((int) (width * 0.25), renderer.cropX);
        assertEquals((int) (height * 0.5), renderer.cropY);
        assertEquals((int) (width * 0.5), renderer.cropWidth);
        assertEquals((int) (height * 0.25), renderer.cropHeight);
        assertEquals((int) (width * 0.5) & -2, renderer.outputWidth);
    }

    @Test
    public void theDefaultRecordingStartsOnConsentWithItsRegion() {
        system.grant(RECORD_AUDIO);
        // The default start carries its region and begins on consent without a confirm call. The
        // consent data is then cleared from the activity.
        Reply start = dart.call("startDefaultScreenRecording", args("left", 0.5, "top", 0.0, "width", 0.5, "height", 1.0));
        system.consent(true);
        assertEquals(true, start.value);
        assertTrue(system.waitFor(() -> activity.isRecording, 5000));
        ScreenCropRenderer renderer = system.service().videoPipeline;
        assertEquals(renderer.sourceWidth / 2, renderer.cropX);
        assertNull(activity.getPendingResultData());
    }

    @Test
    public void refusedConsentMissingGrantAndCancel() {
        // Refusal answers SCREEN_CAPTURE_DENIED. Confirming without held consent gives
        // SCREEN_CAPTURE_PERMISSION, and so does confirming after cancel drops the consent.
        Reply start = dart.call("startScreenRecording", null);
        system.consent(false);
        assertEquals("SCREEN_CAPTURE_DENIED", start.code);
        assertEquals("SCREEN_CAPTURE_PERMISSION", dart.call("confirmScreenRecording", null).code);

        dart.call("startScreenRecording", null);
        system.consent(true);
        assertEquals(true, dart.call("cancelScreenRecording", null).value);
        assertEquals("SCREEN_CAPTURE_PERMISSION", dart.call("confirmScreenRecording", null).code);
    }

    @Test
    public void stopAndPauseWithNothingRecordedAndASecondStop() throws Exception {
        // Before recording, stop and pause both answer NOT_RECORDING. A second stop while the
        // first is pending gets STOP_IN_PROGRESS.
        assertEquals("NOT_RECORDING", dart.call("stopScreenRecording", null).code);
        assertEquals("NOT_RECORDING", dart.call("setScreenRecordingPaused", args("paused", true)).code);
        startRecording();
        Reply stop = dart.call("stopScreenRecording", null);
        assertEquals("STOP_IN_PROGRESS", dart.call("stopScreenRecording", null).code);
        assertTrue(system.waitFor(() -> stop.answered, 8000));
    }

    @Test
    public void aPauseThatTheServiceNeverAnswersTimesOut() {
        // isRecording is set with no service running, so nothing answers. At 2900 ms the call is
        // still open; by 3100 ms it has timed out.
        activity.isRecording = true;
        Reply pause = dart.call("setScreenRecordingPaused", args("paused", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(pause.answered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("PAUSE_TIMEOUT", pause.code);
    }

    @Test
    public void aPauseTheServiceAnswersWithNothingRecordedIsNotRecording() {
        activity.isRecording = true; // the recording ended after the app's check
        Reply pause = dart.call("setScreenRecordingPaused", args("paused", true));
        // Settling lets the service reply, so the answer is NOT_RECORDING rather than a timeout.
        system.settle();
        assertEquals("NOT_RECORDING", pause.code);
    }

    @Test
    public void aFailedStartAnswersTheWaitingStopWithTheServiceError() {
        // A start intent without consent data makes the service fail. The waiting stop gets the
        // failure code and message, and the last event reports screenRecording false.
        Reply stop = new Reply();
        activity.setPendingStopResult(stop);
        activity.startService(new android.content.Intent(activity, ScreenRecordingService.class)
                .setAction(ScreenRecordingService.ACTION_START_SCREEN_RECORDING));
        system.settle();
        assertEquals("SCREEN_RECORDING_FAILED", stop.code);
        assertEquals("录屏授权数据无效", stop.message);
        assertEquals(false, dart.events.get(dart.events.size() - 1).get("screenRecording"));
    }

    /** A device codec that rejects the capture size when it starts. */
    @Implements(MediaCodec.class)
    public static class RejectingEncoder extends ShadowSurfaceEncoder {
        /**
         * Static, so it collects release calls across the whole class; only native_release appends
         * to it.
         */
        static final List<String> calls = new ArrayList<>();
        @Implementation protected void native_start() { throw new IllegalStateException("size rejected"); }
        @Implementation protected void native_release() { calls.add("release"); }
    }

    @Test
    @Config(shadows = RejectingEncoder.class)
    public void anEncoderThatFailsToStartIsReleased() {
        system.grant(RECORD_AUDIO);
        dart.call("startScreenRecording", null);
        system.consent(true);
        dart.call("confirmScreenRecording", args("left", 0.0, "top", 0.0, "width", 1.0, "height", 1.0));
        system.settle();
        assertEquals(Map.of("screenRecording", false, "error", "size rejected"), dart.events.get(dart.events.size() - 1));
        assertEquals(List.of("release"), RejectingEncoder.calls);
    }

    @Test
    public void theSystemAndTheNotificationStopTheRecording() throws Exception {
        startRecording();
        // Even when capture ends from the system side, the service still finishes a non-empty file
        // and shuts down.
        ScreenConsent.stopBySystem();
        assertTrue(system.waitFor(() -> !activity.isRecording && system.service() == null, 8000));
        assertTrue(dart.events.toString(), activity.lastRecordingPath != null && new File(activity.lastRecordingPath).length() > 0);

        startRecording();
        // The notification's stop action ends the second recording in the same way.
        system.pressNotificationStop();
        assertTrue(system.waitFor(() -> !activity.isRecording && system.service() == null, 8000));
    }
}
