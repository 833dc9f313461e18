/*
 * Holds the results of one audio analysis (frequency, decibel value, level and a spectrum list)
 * with value-based equality, and converts them into a string-keyed map for emitting.
 */
package app.audio;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class AudioAnalysis {
    public final double frequency;
    public final double decibels;
    public final double level;
    public final ArrayList spectrum;

    public AudioAnalysis(double frequency, double decibels, double level, ArrayList spectrum) {
        this.frequency = frequency;
        this.decibels = decibels;
        this.level = level;
        this.spectrum = spectrum;
    }

    public final Map toMap() {
        // The map uses the key "db" for decibels and always adds "frequencyType" set to "F0". The
        // spectrum list goes into the map as the same object.
        return MapsKt.mapOf(new Pair[]{new Pair("frequency", Double.valueOf(this.frequency)), new Pair("frequencyType", "F0"), new Pair("db", Double.valueOf(this.decibels)), new Pair("level", Double.valueOf(this.level)), new Pair("spectrum", this.spectrum)});
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioAnalysis)) {
            return false;
        }
        AudioAnalysis audioAnalysis = (AudioAnalysis) obj;
        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, matching
        // Double.hashCode, so equal objects always hash alike. A null spectrum makes this throw
        // NullPointerException.
        return Double.compare(this.frequency, audioAnalysis.frequency) == 0 && Double.compare(this.decibels, audioAnalysis.decibels) == 0 && Double.compare(this.level, audioAnalysis.level) == 0 && this.spectrum.equals(audioAnalysis.spectrum);
    }

    @Override
    public final int hashCode() {
        // Expands to ((frequency*31 + decibels)*31 + level)*31 + spectrum, using each field's
        // hash.
        return this.spectrum.hashCode() + ((Double.hashCode(this.level) + ((Double.hashCode(this.decibels) + (Double.hashCode(this.frequency) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "AudioAnalysis(frequency=" + this.frequency + ", decibels=" + this.decibels + ", level=" + this.level + ", spectrum=" + this.spectrum + ")";
    }
}
