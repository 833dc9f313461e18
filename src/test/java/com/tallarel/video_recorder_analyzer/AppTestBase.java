/*
 * Base for the app tests. Before each test it installs pass-through encoders, starts MainActivity
 * through Robolectric's full setup, and wraps it in AndroidSystem and DartSide, which play the
 * system and the Dart caller. After each test it stops any recording service, tears down the
 * activity and turns the WAV microphone off. It also writes tone files and builds argument maps.
 */
package com.tallarel.video_recorder_analyzer;

import android.Manifest;

import app.audio.SpectrumAnalyzerTest;
import app.audio.WavAudioRecorder;

import device.AndroidSystem;
import device.DartSide;
import device.PassThroughEncoders;
import device.WavMicrophone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/** Starts MainActivity as the program does and plays the Dart side and the Android system around it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    AndroidSystem system;
    DartSide dart;

    @Before
    public void startApp() {
        PassThroughEncoders.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        system = new AndroidSystem(activity);
        dart = new DartSide(activity);
    }

    @After
    public void stopApp() {
        // The service is stopped and waited for, up to 5 s, before the activity is destroyed, so
        // no recording outlives the test.
        if (system.service() != null) {
            system.service().stopRecording();
            system.waitFor(() -> system.service() == null, 5000);
        }
        controller.pause().stop().destroy();
        WavMicrophone.off();
    }

    /** A mono 16-bit 44.1 kHz WAV of a sine, with the app's own header. */
    File tone(double hertz, double seconds) throws IOException {
        // For example, 2 s gives 88200 samples and 176400 data bytes, the length that is passed to
        // the header.
        int count = (int) (44100 * seconds);
        ByteBuffer data = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.asShortBuffer().put(SpectrumAnalyzerTest.sine(hertz, count));
        File file = new File(activity.getCacheDir(), "tone.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(WavAudioRecorder.createWavHeader(count * 2L));
            out.write(data.array());
        }
        return file;
    }

    /**
     * Arguments alternate key and value. A key that isn't a String throws ClassCastException, an
     * odd count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
