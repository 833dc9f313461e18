/*
 * Turns a stream of 16-bit PCM into periodic AudioAnalysis results holding a pitch estimate, a
 * dBFS level, a 0 to 1 level and 28 spectrum bands. feed collects samples into a 2048-sample
 * window and analyzes each full window. It keeps the newest 1024 samples so windows overlap, and
 * returns the latest result only once about 4410 samples have arrived since the previous one.
 * analyze applies a Hann window and an in-place radix-2 FFT, measures RMS over the newest 1024
 * samples, estimates pitch with a YIN-style difference function, and groups FFT magnitudes into
 * log-spaced bands. Bin and lag math assume 44100 samples per second. Constructor mode 1 instead
 * builds a holder around MediaCodec.CryptoInfo and leaves the analysis buffers unset.
 */
package app.audio;

import android.media.MediaCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import media.CryptoInfoHolder;

public final class SpectrumAnalyzer {
    /**
     * The latest analysis not yet returned. A newer window overwrites it, so only the most recent
     * result is handed out.
     */
    public Object pendingResult;
    public Object hannWindow;
    public final Object imagPart;
    public Object realPart;
    /**
     * Samples dropped from the front after each full window (1024), which also leaves 1024 samples
     * kept for the next window.
     */
    public int overlapSize;
    /**
     * Minimum number of samples between returned results; 4410 at 44100 per second is a tenth of a
     * second.
     */
    public int emitThreshold;
    public int bufferPos;
    public int sampleCount;
    public final Object magnitudes;
    public Object sampleBuffer;

    /**
     * Copies in pieces, so one call longer than the free space fills several windows. Example:
     * bufferPos 1000 and length 2000 copy 1048 and analyze. The shift leaves 1024, and the
     * remaining 952 raise bufferPos to 1976. Being synchronized also guards the scratch arrays
     * that analyze reuses.
     */
    public synchronized AudioAnalysis feed(final short[] samples, final int length) {
        for (int offset = 0; offset < length; ) {
            final int n = Math.min(length - offset, 2048 - this.bufferPos);
            System.arraycopy(samples, offset, sampleBuffer, bufferPos, n);
            bufferPos += n;
            offset += n;
            if (bufferPos == 2048) {
                pendingResult = analyze((short[]) sampleBuffer);
                System.arraycopy(sampleBuffer, overlapSize, sampleBuffer, 0, 2048 - overlapSize);
                bufferPos = 2048 - overlapSize;
            }
        }
        sampleCount += length;
        final AudioAnalysis it = (AudioAnalysis) pendingResult;
        // A result is returned only when a window has been analyzed and enough samples have
        // passed; otherwise the result is null. The remainder carries over to keep the cadence
        // steady, so 5000 counted leaves 590.
        if (it != null && sampleCount >= emitThreshold) {
            sampleCount %= emitThreshold;
            pendingResult = null;
            return it;
        }
        return null;
    }

    public SpectrumAnalyzer(final int mode) {
        switch (mode) {
            case 1: {
                // This mode only carries a framework CryptoInfo and its wrapper.
                final MediaCodec.CryptoInfo info = new MediaCodec.CryptoInfo();
                this.imagPart = info;
                this.magnitudes = new CryptoInfoHolder(info);
                return;
            }
            default: {
                this.sampleBuffer = new short[2048];
                this.overlapSize = Math.min(1024, 2048);
                this.emitThreshold = Math.max(2048, 4410);
                final double[] array = new double[2048];
                for (int i = 0; i < 2048; ++i) {
                    // Symmetric Hann window: dividing by 2047 makes the first and last
                    // coefficients 0 and the middle ones close to 1.
                    array[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / 2047.0);
                }
                this.hannWindow = array;
                this.realPart = new double[2048];
                this.imagPart = new double[2048];
                // Half the FFT length, since only bins below Nyquist are used.
                this.magnitudes = new double[1024];
                return;
            }
        }
    }

    public AudioAnalysis analyze(final short[] array) {
        final double[] realPart = (double[]) this.realPart;
        final int overlapSize = this.overlapSize;
        final double[] imagPart = (double[]) this.imagPart;
        final double[] magnitudes = (double[]) this.magnitudes;
        // imagPart starts at zero because the input is real. magnitudes is cleared because only
        // the 50 to 8000 Hz bins are refilled below.
        Arrays.fill(imagPart, 0, imagPart.length, 0.0);
        Arrays.fill(magnitudes, 0, magnitudes.length, 0.0);
        double n = 0.0;
        for (int length = array.length, i = 0; i < length; ++i) {
            final double n2 = array[i] / 32768.0;
            // Energy is summed only over the newest overlapSize samples, the ones added since the
            // previous window, while realPart takes all 2048 windowed samples.
            n += ((i < 2048 - overlapSize) ? 0.0 : (n2 * n2));
            final double[] hannWindow = (double[]) this.hannWindow;
            realPart[i] = n2 * hannWindow[i];
        }
        // Bit-reversal permutation for the in-place FFT.
        final int length2 = realPart.length;
        int j = 0;
        for (int i = 1; i < length2; ++i) {
            int lowBit = length2 >> 1;
            // Steps j in bit-reversed order: it clears set bits from the top down and then sets
            // the first clear one. For length 8, i=1 gives j=4, i=2 gives j=2 and i=3 gives j=6.
            for (; (j & lowBit) != 0x0; j ^= lowBit, lowBit >>= 1) {}
            j ^= lowBit;
            if (i < j) {
                double swap = realPart[i];
                realPart[i] = realPart[j];
                realPart[j] = swap;
                swap = imagPart[i];
                imagPart[i] = imagPart[j];
                imagPart[j] = swap;
            }
        }
        // Butterfly stages with span k = 2, 4, ... up to the length. The range code walks block
        // starts 0, k, 2k and so on, up to the last start below the length.
        for (int k = 2; k <= length2; k <<= 1) {
            final double angle = -2 * Math.PI / k;
            final double cos = Math.cos(angle);
            final double sin = Math.sin(angle);
            final IntRange range;
            if (length2 <= Integer.MIN_VALUE) {
                range = IntRange.Companion.getEMPTY();
            } else {
                range = new IntRange(0, length2 - 1);
            }
            if (k <= 0) {
                throw new IllegalArgumentException("Step must be positive, was: " + k + ".");
            }
            int l = range.getFirst();
            final int step = range.getStep() > 0 ? k : -k;
            final int last = IntProgression.Companion.fromClosedRange(l, range.getLast(), step).getLast();
            if (step > 0 && l <= last || step < 0 && last <= l) {
                while (true) {
                    final int half = k / 2;
                    // (twiddleRe, twiddleIm) is the cos and sin of -2*pi*m/k. It is advanced each
                    // step by rotating with (cos, sin) instead of calling trig functions per
                    // butterfly.
                    double twiddleRe = 1.0;
                    double twiddleIm = 0.0;
                    for (int m = 0; m < half; ++m) {
                        final int index = l + m;
                        final int partner = index + half;
                        // The partner value times the twiddle is subtracted to form the upper
                        // output and added to form the lower one, both in place.
                        final double productRe = realPart[partner] * twiddleRe - imagPart[partner] * twiddleIm;
                        final double productIm = imagPart[partner] * twiddleRe + realPart[partner] * twiddleIm;
                        realPart[partner] = realPart[index] - productRe;
                        imagPart[partner] = imagPart[index] - productIm;
                        realPart[index] += productRe;
                        imagPart[index] += productIm;
                        final double nextTwiddleRe = twiddleRe * cos - twiddleIm * sin;
                        twiddleIm = twiddleIm * cos + twiddleRe * sin;
                        twiddleRe = nextTwiddleRe;
                    }
                    if (l == last) {
                        break;
                    }
                    l += step;
                }
            }
        }
        // Bins for 50 to 8000 Hz at 2048 points and 44100 Hz: each bin is about 21.5 Hz wide, so
        // bins 2 to 371 are filled.
        final int max = Math.max(1, (int)(50.0 * 2048.0 / 44100.0));
        int max2 = Math.min(magnitudes.length - 1, (int)(8000.0 * 2048.0 / 44100.0));
        for (int i2 = max; i2 <= max2; ++i2) {
            magnitudes[i2] = Math.sqrt(imagPart[i2] * imagPart[i2] + realPart[i2] * realPart[i2]);
        }
        // RMS expressed as dBFS, floored at -60; level maps -60..0 dB onto 0..1. Example: RMS 0.1
        // gives -20 dB and level of about 0.667.
        final double sqrt = Math.sqrt(n / overlapSize);
        double decibels;
        if (!(sqrt <= 1.0E-5)) {
            decibels = Math.max(-60.0, 20.0 * Math.log10(sqrt));
        } else {
            decibels = -60.0;
        }
        final double level = RangesKt.coerceIn((decibels + 60.0) / 60.0, 0.0, 1.0);
        double detectPitch;
        // Pitch is only attempted above -52 dBFS, so near-silence reports 0.
        if (decibels > -52.0) {
            // The pitch search uses the raw, unwindowed samples scaled to -1..1.
            final double[] c = new double[array.length];
            for (int index2 = 0; index2 < array.length; ++index2) {
                c[index2] = array[index2] / 32768.0;
            }
            final int length3 = c.length;
            if (length3 >= 128) {
                // The minimum lag 44100/800 is 55, for 800 Hz. The maximum is 44100/50 = 882, for
                // 50 Hz, capped at half the frame minus one, which is 1023 for 2048 samples.
                final int max3 = Math.max(2, (int)(44100.0 / 800.0));
                max2 = Math.min(length3 / 2 - 1, (int)(44100.0 / 50.0));
                if (max2 > max3 + 2) {
                    double d = 0.0;
                    int n12 = 0;
                    for (final double n13 : c) {
                        d += n13;
                        ++n12;
                    }
                    double n15;
                    if (n12 == 0) {
                        n15 = Double.NaN;
                    }
                    else {
                        n15 = d / n12;
                    }
                    final double[] c2 = new double[length3];
                    double n16 = 0.0;
                    for (int n17 = 0; n17 < length3; ++n17) {
                        final double n18 = c[n17] - n15;
                        c2[n17] = n18;
                        n16 = n18 * n18 + n16;
                    }
                    // A constant signal has nothing to analyze once the mean is removed, so pitch
                    // is 0.
                    if (n16 < 1.0E-9) {
                        detectPitch = 0.0;
                    }
                    else {
                        final double[] c3 = new double[max2 + 1];
                        // For each lag, the squared differences are summed over the first length
                        // minus maxLag samples, so every lag uses the same number of terms: 2048
                        // minus 882 gives 1166.
                        final int n19 = length3 - max2;
                        if (1 <= max2) {
                            int n20 = 1;
                            while (true) {
                                double n21 = 0.0;
                                for (int n22 = 0; n22 < n19; ++n22) {
                                    final double n23 = c2[n22] - c2[n22 + n20];
                                    n21 += n23 * n23;
                                }
                                c3[n20] = n21;
                                if (n20 == max2) {
                                    break;
                                }
                                ++n20;
                            }
                        }
                        final double[] c4 = new double[max2 + 1];
                        c4[0] = 1.0;
                        if (1 <= max2) {
                            double n24 = 0.0;
                            int n26 = 1;
                            while (true) {
                                // Cumulative mean normalized difference: each lag's difference is
                                // divided by the mean of the differences up to it, giving
                                // lag*d[lag]/sum. Lag 0 is fixed at 1, and a zero running sum also
                                // gives 1.
                                double n27 = n24 + c3[n26];
                                if (n27 > 0.0) {
                                    n24 = n26 * c3[n26] / n27;
                                }
                                else {
                                    n24 = 1.0;
                                }
                                c4[n26] = n24;
                                n24 = n27;
                                if (n26 == max2) {
                                    break;
                                }
                                ++n26;
                            }
                            // First lag under the threshold, followed down to its local minimum.
                            int n25;
                            int n28 = max3;
                            while (true) {
                                if (n28 > max2) {
                                    n25 = 0;
                                    break;
                                }
                                if (c4[n28] < 0.15) {
                                    while (true) {
                                        final int next = n28 + 1;
                                        if (next > max2 || !(c4[next] < c4[n28])) {
                                            break;
                                        }
                                        n28 = next;
                                    }
                                    n25 = n28;
                                    break;
                                }
                                ++n28;
                            }
                            if (n25 != 0 && !(c4[n25] >= 0.15)) {
                                double n29 = n25;
                                // Parabolic interpolation over the two neighbors refines the lag
                                // to a fraction. It is skipped at the edges and when the curvature
                                // is almost zero. Example: values 0.3, 0.1 and 0.2 at lags 99 to
                                // 101 shift the lag by 0.1/0.6, to about 100.167, which is about
                                // 440.3 Hz.
                                if (n25 > 1 && n25 < max2) {
                                    final double n30 = c4[n25 - 1];
                                    final double n31 = c4[n25];
                                    final double n32 = c4[n25 + 1];
                                    final double n33 = (n30 - n31 * 2.0 + n32) * 2.0;
                                    if (Math.abs(n33) > 1.0E-12) {
                                        n29 += (n30 - n32) / n33;
                                    }
                                }
                                // Frequencies outside 50 to 800 Hz are reported as 0.
                                final double n34 = 44100.0 / n29;
                                if (50.0 <= n34 && n34 <= 800.0) {
                                    detectPitch = n34;
                                }
                                else {
                                    detectPitch = 0.0;
                                }
                            }
                            else {
                                detectPitch = 0.0;
                            }
                        }
                        else {
                            detectPitch = 0.0;
                        }
                    }
                }
                else {
                    detectPitch = 0.0;
                }
            }
            else {
                detectPitch = 0.0;
            }
        }
        else {
            detectPitch = 0.0;
        }
        // 28 bands are spaced evenly on a log scale from 50 Hz to 50*160 = 8000 Hz, so each band's
        // upper edge is about 1.199 times its lower edge.
        final ArrayList<Double> list = new ArrayList<>(28);
        for (int i4 = 0; i4 < 28; i4++) {
            list.add(0.0);
        }
        final int size = list.size();
        for (int i4 = 0; i4 < size; i4++) {
            final double d6 = i4;
            final double low = Math.pow(160.0, d6 / list.size()) * 50.0;
            final double high = Math.pow(160.0, (d6 + 1.0) / list.size()) * 50.0;
            // Each band takes the peak magnitude in its bin span. Low bands share bins: band 0,
            // from 50 to about 60 Hz, covers only bin 2, and band 1 covers bins 2 and 3.
            int firstBin = Math.max(1, (int)(low * 2048.0 / 44100.0));
            final int lastBin = Math.min(magnitudes.length - 1, (int)(high * 2048.0 / 44100.0));
            double peak;
            if (lastBin >= firstBin && firstBin <= lastBin) {
                peak = 0.0;
                while (true) {
                    peak = Math.max(peak, magnitudes[firstBin]);
                    if (firstBin == lastBin) {
                        break;
                    }
                    firstBin++;
                }
            } else {
                peak = 0.0;
            }
            // log10(40*peak + 1) compresses the range and keeps a zero peak at 0.
            list.set(i4, Math.log10(peak * 40.0 + 1.0));
        }
        final Iterator<Double> iterator = list.iterator();
        Double bandMax;
        if (!iterator.hasNext()) {
            bandMax = null;
        } else {
            double doubleValue = iterator.next();
            while (iterator.hasNext()) {
                doubleValue = Math.max(doubleValue, iterator.next());
            }
            bandMax = doubleValue;
        }
        // Bands are divided by the loudest band, but never by less than 0.35, so quiet frames stay
        // low instead of being stretched to full height.
        double scale = 1.0;
        if (bandMax != null) {
            final double doubleValue = bandMax;
            scale = doubleValue < 0.35 ? 0.35 : doubleValue;
        }
        final ArrayList<Double> bands = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        final int size1 = list.size();
        for (int i4 = 0; i4 < size1; i4++) {
            bands.add(RangesKt.coerceIn(list.get(i4) / scale, 0.0, 1.0));
        }
        return new AudioAnalysis(detectPitch, decibels, level, bands);
    }
}
