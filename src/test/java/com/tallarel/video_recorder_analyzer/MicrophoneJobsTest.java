/*
 * Drives the microphone calls through DartSide while WavMicrophone feeds a 440 Hz tone. It covers
 * analysis events, the permission request flow, WAV recording with pause and resume, and error
 * codes.
 */
package com.tallarel.video_recorder_analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import device.Reply;
import device.WavMicrophone;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;

/** Live microphone analysis and WAV recording. */
public class MicrophoneJobsTest extends AppTestBase {

    @Test
    public void analysisOfATonePublishesItsPitchLevelAndSpectrum() throws Exception {
        WavMicrophone.use(tone(440, 2));
        system.grant(RECORD_AUDIO);
        assertEquals(true, dart.call("startMicrophoneAnalysis", null).value);
        // Waits up to 3 s for the first analysis event to reach the Dart side.
        assertTrue(system.waitFor(() -> !dart.events.isEmpty(), 3000));
        Map event = dart.events.get(0);
        assertEquals("microphone", event.get("source"));
        assertEquals("F0", event.get("frequencyType"));
        assertEquals(440.0, (Double) event.get("frequency"), 5.0);
        // The tone's 12000 amplitude gives about -11.7 dB, well above -20.
        assertTrue((Double) event.get("db") > -20);
        assertEquals(28, ((List) event.get("spectrum")).size());

        assertEquals(true, dart.call("stopMicrophoneAnalysis", null).value);
        assertFalse(activity.getMicrophoneAnalyzer().recording.get());
    }

    @Test
    public void withoutThePermissionTheCallAsksAndIsAnsweredByTheUsersChoice() {
        // Without RECORD_AUDIO the call stays unanswered while permission request 8022 is made.
        // Another call during that request gets REQUEST_IN_PROGRESS.
        Reply first = dart.call("startMicrophoneAnalysis", null);
        assertFalse(first.answered);
        assertEquals(8022, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("REQUEST_IN_PROGRESS", dart.call("retryAnalyzer", null).code);

        // Denial answers the first pending call with false.
        system.deny(RECORD_AUDIO);
        system.answerPermissions();
        assertEquals(false, first.value);

        // retryAnalyzer asks again. Granting answers it true and starts the analysis.
        Reply second = dart.call("retryAnalyzer", null);
        system.grant(RECORD_AUDIO);
        system.answerPermissions();
        assertEquals(true, second.value);
        assertTrue(activity.getMicrophoneAnalyzer().recording.get());
    }

    @Test
    public void recordingWritesAWavWhoseHeaderMatchesItsDataAndLeavesOutThePause() throws Exception {
        WavMicrophone.use(tone(440, 2));
        system.grant(RECORD_AUDIO);
        assertEquals(true, dart.call("startAudioRecording", null).value);
        system.waitMs(300);
        assertEquals(true, dart.call("setAudioRecordingPaused", args("paused", true)).value);
        system.waitMs(100);
        // dataBytes counts the WAV data written. It must stand still across the paused 300 ms and
        // grow after the resume.
        long atPause = activity.getMicrophoneAnalyzer().dataBytes;
        system.waitMs(300);
        assertEquals(atPause, activity.getMicrophoneAnalyzer().dataBytes);
        dart.call("setAudioRecordingPaused", args("paused", false));
        system.waitMs(300);
        assertTrue(activity.getMicrophoneAnalyzer().dataBytes > atPause);

        Reply stop = dart.call("stopAudioRecording", null);
        File wav = new File((String) stop.value);
        assertTrue(wav.getName().matches("audio_\\d+\\.wav"));
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile file = new RandomAccessFile(wav, "r")) {
            file.readFully(header.array());
        }
        // Little-endian header fields: RIFF size at 4 (file length minus 8), channels at 22,
        // sample rate at 24, bits per sample at 34, data size at 40 (file length minus 44).
        assertEquals(wav.length() - 8, header.getInt(4));
        assertEquals(44100, header.getInt(24));
        assertEquals(1, header.getShort(22));
        assertEquals(16, header.getShort(34));
        assertEquals(wav.length() - 44, header.getInt(40));
        // Analysis goes on after the file is finished.
        assertTrue(activity.getMicrophoneAnalyzer().recording.get());
    }

    @Test
    public void recordingErrors() {
        // Order matters. Without permission the start fails; with permission but nothing recording
        // the stop fails; while isRecording is set the start is refused.
        assertEquals("AUDIO_PERMISSION", dart.call("startAudioRecording", null).code);
        system.grant(RECORD_AUDIO);
        assertEquals("AUDIO_RECORDING_FAILED", dart.call("stopAudioRecording", null).code);
        activity.isRecording = true;
        assertEquals("SCREEN_RECORDING_ACTIVE", dart.call("startAudioRecording", null).code);
    }
}
