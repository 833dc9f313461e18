/*
 * Checks what SpectrumAnalyzer reports for synthetic 44.1 kHz input: a 220 Hz sine, silence, and a
 * sine scaled below the pitch-search floor. feed returns null until 4410 samples (a tenth of a
 * second) have come in. It then returns an AudioAnalysis with frequency, decibels, a 0..1 level
 * and a 28-entry spectrum, and restarts its count.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;

/** The rules of the live microphone analysis: pitch, level, bands and the emission rate. */
public class SpectrumAnalyzerTest {
    /**
     * Amplitude 12000 of 32768 gives an RMS of about 0.259, or -11.7 dBFS. AppTestBase reuses this
     * to write tone files.
     */
    public static short[] sine(double hertz, int count) {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            samples[i] = (short) (12000 * Math.sin(2 * Math.PI * hertz * i / 44100));
        }
        return samples;
    }

    @Test
    public void aToneGivesItsPitchAndFullBandsAfterATenthOfASecond() {
        SpectrumAnalyzer analyzer = new SpectrumAnalyzer(0);
        short[] tone = sine(220, 4410);
        // The second argument is how many samples are taken. 4000 is short of 4410, so the next
        // 410 complete the window.
        assertNull(analyzer.feed(tone, 4000));
        AudioAnalysis analysis = analyzer.feed(tone, 410);
        assertNotNull(analysis);
        assertEquals(220.0, analysis.frequency, 2.0);
        // RMS of a 12000/32768 sine is about 0.259, -11.7 dBFS.
        assertEquals(-11.7, analysis.decibels, 0.3);
        // Level maps -60..0 dB onto 0..1, so -11.7 dB gives about 0.805.
        assertEquals((analysis.decibels + 60) / 60, analysis.level, 1e-9);
        assertEquals(1.0, Collections.max(analysis.spectrum));
        // The count restarts after each result: the next one comes after 4410 more samples.
        assertNull(analyzer.feed(tone, 4409));
        assertNotNull(analyzer.feed(tone, 1));
    }

    @Test
    public void silenceGivesNoPitchTheFloorLevelAndEmptyBands() {
        AudioAnalysis analysis = new SpectrumAnalyzer(0).feed(new short[4410], 4410);
        assertEquals(0.0, analysis.frequency, 0.0);
        assertEquals(-60.0, analysis.decibels, 0.0);
        assertEquals(0.0, analysis.level, 0.0);
        assertEquals(28, analysis.spectrum.size());
        assertEquals(0.0, Collections.max(analysis.spectrum));
    }

    @Test
    public void aToneQuieterThanTheSearchFloorHasALevelButNoPitch() {
        short[] quiet = sine(220, 4410);
        for (int i = 0; i < quiet.length; i++) {
            // Integer division brings the amplitude to 50. RMS is then about 35.4/32768, or -59.3
            // dB, and the level is about 0.012: loud enough to measure but reported with frequency
            // 0.
            quiet[i] /= 240;
        }
        AudioAnalysis analysis = new SpectrumAnalyzer(0).feed(quiet, 4410);
        assertEquals(0.0, analysis.frequency, 0.0);
        assertEquals(-59.3, analysis.decibels, 0.3);
        assertEquals(0.01, analysis.level, 0.01);
    }
}
