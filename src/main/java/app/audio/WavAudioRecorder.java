/*
 * Records the microphone as 44.1 kHz mono 16-bit PCM into a WAV file, with an AudioCaptureTask
 * thread doing the reads and writes. start opens the AudioRecord, sets recording and launches that
 * thread; stop clears recording, writes the final header through finishFile, then stops and
 * releases the device. The recording and stopped flags, fileLock and the output fields are shared
 * with the worker, which writes only while output is non-null and stopped is clear.
 */
package app.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tallarel.video_recorder_analyzer.MainActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.Charsets;

public final class WavAudioRecorder {
   public final Context context;
   public final ActivityEventHandler listener;
   /**
    * The worker's loop condition; set before the thread starts and cleared first in stop.
    */
   public final AtomicBoolean recording = new AtomicBoolean(false);
   public final AtomicBoolean stopped = new AtomicBoolean(false);
   /**
    * Guards output, outputFile and dataBytes between the worker's writes and finishFile.
    */
   public final Object fileLock = new Object();
   /**
    * 2048 bytes hold one 1024-sample read as 16-bit PCM.
    */
   public final byte[] buffer;
   public AudioRecord record;
   public Thread thread;
   public RandomAccessFile output;
   public File outputFile;
   public long dataBytes;

   public WavAudioRecorder(MainActivity context, ActivityEventHandler listener) {
      this.context = context;
      this.listener = listener;
      this.buffer = new byte[2048];
   }

   /**
    * Close errors are ignored and the fields are reset anyway, so the next file starts from zero
    * data bytes.
    */
   public final void closeFile() {
      try {
         RandomAccessFile file = this.output;
         if (file != null) {
            file.close();
         }
      } catch (Exception e) {
      }

      this.output = null;
      this.outputFile = null;
      this.dataBytes = 0L;
   }

   // 44-byte header for 44.1 kHz mono 16-bit PCM; sizes are capped at Integer.MAX_VALUE.
   public static byte[] createWavHeader(long dataBytes) {
      ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
      Charset charset = Charsets.UTF_8;
      header = header.put("RIFF".getBytes(charset));
      long riffSize = 36L + dataBytes;
      // The RIFF size is the 36 header bytes after this field plus the data; 2048 data bytes give
      // 2084.
      header = header.putInt((int) (riffSize > Integer.MAX_VALUE ? Integer.MAX_VALUE : riffSize));
      header = header.put("WAVE".getBytes(charset));
      // fmt chunk: 16-byte body, PCM format 1, one channel, 44100 Hz, byte rate 44100 x 2 = 88200,
      // block align 2, 16 bits per sample.
      header = header.put("fmt ".getBytes(charset)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16);
      header = header.put("data".getBytes(charset));
      return header.putInt((int) (dataBytes > Integer.MAX_VALUE ? Integer.MAX_VALUE : dataBytes)).array();
   }

   public final synchronized boolean start() {
      // A second call while recording returns true without opening another device or thread.
      if (recording.get()) {
         return true;
      }
      if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
         return false;
      }
      // Mono 16-bit PCM, matching the header.
      int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
      if (minBufferSize <= 0) {
         return false;
      }
      // The buffer is at least 4096 bytes.
      AudioRecord newRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, 4096));
      // A failed instance is released so that the device is not held.
      if (newRecord.getState() != AudioRecord.STATE_INITIALIZED) {
         newRecord.release();
         return false;
      }
      record = newRecord;
      // recording is set before the thread starts so the worker's loop condition holds on its
      // first check.
      recording.set(true);
      newRecord.startRecording();
      thread = new Thread(new AudioCaptureTask(this, newRecord, 0)::invoke, "external-audio-analyzer");
      thread.start();
      return true;
   }

   public final synchronized void stop() {
      try {
         // getAndSet lets only one stop per start run the shutdown; later calls return at once.
         if (!recording.getAndSet(false)) {
            return;
         }
         // The header is written and output cleared under fileLock before the device stops, so the
         // worker's next write is skipped.
         finishFile();
         try {
            AudioRecord current = this.record;
            if (current != null) {
               current.stop();
            }
         } catch (Exception e) {
         }
         Thread worker = this.thread;
         if (worker != null) {
            // Waits at most 800 ms; the record is released after this wait whether or not the
            // thread has ended.
            worker.join(800L);
         }
         this.thread = null;
         AudioRecord current = this.record;
         if (current != null) {
            current.release();
         }
         this.record = null;
      } catch (Throwable thrown) {
         // Any Throwable, including InterruptedException from join, is rethrown without being
         // declared.
         throw sneakyThrow(thrown);
      }
   }

   // Writes the final header and closes the file; returns null if that fails.
   public final File finishFile() {
      synchronized (fileLock) {
         RandomAccessFile file = this.output;
         if (file != null) {
            File result = this.outputFile;
            try {
               file.seek(0L);
               file.write(createWavHeader(dataBytes));
               file.getFD().sync();
            } catch (Exception e) {
               // null is returned on failure, but the finally block still closes the file and
               // resets the fields.
               return null;
            } finally {
               closeFile();
            }
            return result;
         }
      }
      return null;
   }

   /**
    * The unchecked cast to T is erased, so any Throwable passes through without a throws clause.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
