// Stand-in for the device microphone: every AudioRecord reads a 16-bit PCM WAV file at real-time pace, then silence.
package device;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class WavMicrophone {
    /**
     * Pacing always assumes 44100 samples per second, whatever rate or channel count the
     * AudioRecord was built with or the WAV header gives, while a real microphone delivers at the
     * record's own configured rate.
     */
    private static final int RATE = 44100;

    /** Each AudioRecord hears the file from its own first read on, as a microphone hears a sound played to it. */
    public static void use(File wav) throws IOException {
        byte[] pcm = pcmOf(Files.readAllBytes(wav.toPath()));
        Map<AudioRecord, Source> sources = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new Source(pcm)));
    }

    public static void off() {
        ShadowAudioRecord.clearSource();
    }

    /** The bytes of the "data" chunk, found by walking the RIFF chunks. */
    private static byte[] pcmOf(byte[] file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        if (file.length < 12 || !chunk(file, 0).equals("RIFF") || !chunk(file, 8).equals("WAVE")) {
            throw new IOException("not a WAV file");
        }
        for (int at = 12; at + 8 <= file.length; ) {
            int size = b.getInt(at + 4);
            if (chunk(file, at).equals("fmt ") && (b.getShort(at + 8) != 1 || b.getShort(at + 22) != 16)) {
                throw new IOException("not 16-bit PCM");
            }
            if (chunk(file, at).equals("data")) {
                return Arrays.copyOfRange(file, at + 8, (int) Math.min(file.length, at + 8L + size));
            }
            at += 8 + size + (size & 1);
        }
        throw new IOException("no data chunk");
    }

    private static String chunk(byte[] file, int at) {
        return new String(file, at, 4, StandardCharsets.US_ASCII);
    }

    private static final class Source implements ShadowAudioRecord.AudioRecordSource {
        private final byte[] pcm;
        private long start = -1;
        private long handed;

        Source(byte[] pcm) {
            this.pcm = pcm;
        }

        /** The next samples, never ahead of the time since the first read: blocking waits, non-blocking takes what is due. */
        private synchronized short[] next(int n, boolean blocking) {
            long now = System.nanoTime();
            if (start < 0) {
                start = now;
            }
            if (blocking) {
                long wait = (handed + n) * 1_000_000_000L / RATE - (now - start);
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                    } catch (InterruptedException e) {
                        // An interrupted wait ends the read with zero samples, whereas a real
                        // blocking read is not ended by a Java thread interrupt.
                        Thread.currentThread().interrupt();
                        return new short[0];
                    }
                }
            } else {
                n = (int) Math.max(0, Math.min(n, (now - start) * RATE / 1_000_000_000L - handed));
            }
            short[] out = new short[n];
            for (int i = 0; i < n; i++) {
                long at = (handed + i) * 2;
                out[i] = at + 1 < pcm.length ? (short) ((pcm[(int) at] & 0xff) | (pcm[(int) at + 1] << 8)) : 0;
            }
            handed += n;
            return out;
        }

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            short[] s = next(sizeInShorts, isBlocking);
            System.arraycopy(s, 0, audioData, offsetInShorts, s.length);
            return s.length;
        }

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            short[] s = next(sizeInBytes / 2, isBlocking);
            ByteBuffer.wrap(audioData, offsetInBytes, s.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(s);
            return s.length * 2;
        }

        /** Like the native read, it fills the buffer from index 0 and leaves its position alone. */
        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
            short[] s = next(sizeInBytes / 2, isBlocking);
            ByteBuffer out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < s.length; i++) {
                out.putShort(i * 2, s[i]);
            }
            return s.length * 2;
        }
    }
}
