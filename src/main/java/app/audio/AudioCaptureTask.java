/*
 * Runs several unrelated deferred actions behind one Function0, where kind picks the branch invoke
 * runs and target and argument supply its inputs. Kinds 0 and 1 are blocking microphone loops
 * meant for their own thread: one writes PCM into the WavAudioRecorder's open file, the other
 * feeds the recording service's frame queue and stops the service on failure. Kind 2 matches
 * camera and encoder dynamic ranges and picks sizes, kind 3 registers a writer track, kinds 4 and
 * 5 read camera characteristics, and the rest unregister a listener or availability callback. Each
 * branch casts its inputs to the types it expects, so a mismatched pair fails with
 * ClassCastException.
 */
package app.audio;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import cameradata.CameraMetadata;

import cameraimpl.AvailabilityCallback;
import cameraimpl.CameraAvailabilityCallback;
import cameraimpl.CameraCallbackHolder;
import cameraimpl.CameraListener;

import capture.CaptureException;
import capture.CaptureRequest;
import capture.SessionConfig;
import capture.StreamConfig;

import com.google.common.base.Preconditions;
import com.tallarel.video_recorder_analyzer.ScreenRecordingService;

import common.CaptureCallbackRegistry;

import core.DynamicRangeKey;

import format.CaptureParams;

import hdr.ProfileEntry;
import hdr.ProfileTable;

import impl.CameraInfo;
import impl.CameraStream;
import impl.SortComparator;

import muxer.CaptureConstants;
import muxer.MediaFormatUtils;

import profile.ProfileCapabilities;
import profile.ProfileRegistry;


import recorder.RecorderHolder;

import session.CameraMetadataHolder;

import tags.VendorTag;

import video.capabilities.ProfileQuery;
import video.capabilities.ProfileResult;
import video.capabilities.SizeCandidate;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

/**
 * The three fields are fixed at construction; the loop kinds return only once their running flag
 * is cleared.
 */
public final class AudioCaptureTask implements Function0<Object> {
   /**
    * Values 0 to 8 have their own branch, and any other value falls to the default unregister
    * branch.
    */
   public final int kind;
   public final Object target;
   public final Object argument;

   public AudioCaptureTask(Object target, Object argument, int kind) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
      case 0: {
         // Analyze microphone input and append it to the WAV file while recording.
         WavAudioRecorder recorder = (WavAudioRecorder) this.target;
         AudioRecord record = (AudioRecord) this.argument;
         // Audio thread priority, so that reads keep pace with capture.
         android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
         // A new analyzer per invoke, so no analysis state carries over from an earlier recording.
         SpectrumAnalyzer analyzer = new SpectrumAnalyzer(0);
         // 1024 samples at 2 bytes each fill exactly the recorder's 2048-byte buffer in the
         // conversion loop below.
         short[] samples = new short[1024];
         while (recorder.recording.get()) {
            // The read blocks. A negative result is an error code, and the loop skips it
            // and tries again until the recording flag is cleared.
            int read = record.read(samples, 0, 1024, AudioRecord.READ_BLOCKING);
            if (read > 0) {
               AudioAnalysis analysis = analyzer.feed(samples, read);
               // Analysis is forwarded only when feed returns a result; the samples are written
               // either way.
               if (analysis != null) {
                  recorder.listener.invoke(analysis);
               }
               // fileLock is shared with finishFile, so a header rewrite and close cannot
               // interleave with a partial write, and output and stopped are read under the same
               // lock.
               synchronized (recorder.fileLock) {
                  RandomAccessFile output = recorder.output;
                  if (output != null && !recorder.stopped.get()) {
                     try {
                        // 16-bit PCM samples, little-endian
                        for (int i = 0; i < read; i++) {
                           byte[] buffer = recorder.buffer;
                           // Sample i goes to bytes 2i and 2i+1, low byte first; for example
                           // 0x1234 is written as 0x34 then 0x12.
                           int offset = i * 2;
                           short sample = samples[i];
                           buffer[offset] = (byte) sample;
                           buffer[offset + 1] = (byte) (sample >> 8);
                        }
                        output.write(recorder.buffer, 0, read * 2);
                        // dataBytes counts PCM bytes only and is what finishFile later writes into
                        // the header; a full 1024-sample read adds 2048.
                        recorder.dataBytes = read * 2L + recorder.dataBytes;
                     } catch (Exception e) {
                        // After a failed write the file is closed and output becomes null, so
                        // later passes keep analyzing but skip the write.
                        recorder.closeFile();
                     }
                  }
               }
            }
         }
         return Unit.INSTANCE;
      }
      case 1: {
         // Analyze microphone input and hand the samples to the encoder queue.
         ScreenRecordingService service = (ScreenRecordingService) this.target;
         AudioRecord record = (AudioRecord) this.argument;
         android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
         SpectrumAnalyzer analyzer = new SpectrumAnalyzer(0);
         short[] samples = new short[1024];
         try {
            while (service.running.get()) {
               int read = record.read(samples, 0, 1024, AudioRecord.READ_BLOCKING);
               // A negative read is treated as an error only while running is still set; once it
               // is cleared the loop just ends.
               if (read < 0 && service.running.get()) {
                  // Thrown so the catch below stores the message and stops the service.
                  throw new IllegalStateException("\u9ea6\u514b\u98ce\u91c7\u96c6\u5931\u8d25\uff1a" + read);
               }
               // While paused, reads continue so the device keeps draining, but samples are
               // neither analyzed nor queued.
               if (read > 0 && !service.paused.get()) {
                  AudioAnalysis analysis = analyzer.feed(samples, read);
                  if (analysis != null) {
                     // The analysis map gets a source entry of microphone added before it is
                     // forwarded.
                     Map event = MapsKt.plus(analysis.toMap(), MapsKt.mapOf(new Pair("source", "microphone")));
                     // eventSink is a static field; when it is null the event is dropped.
                     ActivityEventHandler callback = ScreenRecordingService.eventSink;
                     if (callback != null) {
                        callback.invoke(event);
                     }
                  }
                  // Only the filled part is copied, since samples is reused on the next read; a
                  // 300-sample read gives a 300-element frame.
                  short[] frame = Arrays.copyOf(samples, read);
                  // offer does not wait for space; a rejected frame ends the recording through the
                  // catch below.
                  if (!service.frameQueue.offer(frame)) {
                     throw new IllegalStateException("\u97f3\u9891\u7f16\u7801\u8fc7\u6162\uff0c\u8bf7\u7ed3\u675f\u5f55\u5236\u540e\u91cd\u8bd5");
                  }
               }
            }
         } catch (Exception e) {
            String message = e.getMessage();
            // A fixed fallback message is used when the exception carries none.
            service.pendingMessage = message == null ? "\u9ea6\u514b\u98ce\u91c7\u96c6\u5931\u8d25" : message;
            service.stopRecording();
         } finally {
            // idle is set on every exit, whether the loop ended normally or through an exception.
            service.idle.set(true);
         }
         return Unit.INSTANCE;
      }
      case 2: {
         // Dynamic ranges and sizes supported by both the camera and the encoder.
         ProfileQuery query = (ProfileQuery) this.argument;
         String mime = query.mime;
         CameraInfo cameraInfo = query.cameraInfo;
         // A null lookup means the mime has no known capabilities, giving an empty result.
         ProfileCapabilities capabilities = ProfileRegistry.findCapabilities(mime);
         ProfileResult result;
         if (capabilities == null) {
            result = new ProfileResult();
         } else {
            Set supported = cameraInfo.getSupportedDynamicRanges();
            if (supported.isEmpty()) {
               result = new ProfileResult();
            } else {
               Set encoderRanges = new LinkedHashSet<>();
               // A dynamic range counts as encoder-supported when any table of its profile entry
               // lists at least one value for this mime.
               for (Map.Entry entry : ProfileTable.PROFILES.getValue().entrySet()) {
                  DynamicRangeKey key = (DynamicRangeKey) entry.getKey();
                  ProfileEntry value = (ProfileEntry) entry.getValue();
                  ArrayList matches = new ArrayList<>();
                  for (Map table : value.tables.values()) {
                     Set mimeSet = (Set) table.get(mime);
                     if (mimeSet != null) {
                        matches.addAll(mimeSet);
                     }
                  }
                  if (!matches.isEmpty()) {
                     encoderRanges.add(key);
                  }
               }
               // intersect keeps the camera ranges the encoder also supports, in the camera set's
               // iteration order.
               Set common = CollectionsKt.intersect(supported, encoderRanges);
               if (common.isEmpty()) {
                  result = new ProfileResult();
               } else {
                  List resolutions = cameraInfo.getSupportedResolutions(ImageFormat.PRIVATE);
                  // The set is pre-sized for the resolution count; 12 is used only when the list
                  // size is not known.
                  int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(resolutions, 12));
                  HashSet resolutionSet = new HashSet<>(capacity);
                  CollectionsKt.toCollection(resolutions, resolutionSet);
                  // The candidate list is copied and filtered by type, so only SizeCandidate
                  // entries are matched.
                  ArrayList copy = new ArrayList<>(SizeCandidate.ALL);
                  ArrayList candidates = new ArrayList<>();
                  for (Object item : copy) {
                     if (item instanceof SizeCandidate) {
                        candidates.add(item);
                     }
                  }
                  ArrayList pairs = new ArrayList<>();
                  for (Object item : candidates) {
                     SizeCandidate candidate = (SizeCandidate) item;
                     Size match = null;
                     // typicalSizes is scanned in order and the first size that the camera lists
                     // and the encoder accepts is taken.
                     for (Size size : candidate.typicalSizes) {
                        if (resolutionSet.contains(size) && capabilities.isSizeSupported(size.getWidth(), size.getHeight())) {
                           match = size;
                           break;
                        }
                     }
                     // Candidates with no usable size are left out of the map.
                     if (match != null) {
                        pairs.add(new Pair(candidate, match));
                     }
                  }
                  Map sizes = MapsKt.toMap(pairs);
                  // An empty size map also gives an empty result, so a filled result always has at
                  // least one range and one size.
                  result = sizes.isEmpty() ? new ProfileResult() : new ProfileResult(common, sizes);
               }
            }
         }
         return result;
      }
      case 3: {
         // Register a track for the format, tagging its capture rate if present.
         RecorderHolder holder = (RecorderHolder) this.target;
         MediaFormat format = (MediaFormat) this.argument;
         SessionConfig session = holder.session;
         StreamConfig writer = session.writer;
         // Tracks can be added only before the session is released; otherwise checkState throws
         // IllegalStateException.
         Preconditions.checkState(!session.released);
         int trackId;
         try {
            if (false) {
               throw (CaptureException) null;
            }
            // -Float.MAX_VALUE marks a missing capture-rate key.
            float captureRate = MediaFormatUtils.getFloat(format, "capture-rate", -Float.MAX_VALUE);
            if (captureRate != -Float.MAX_VALUE) {
               // The rate is stored as its IEEE 754 bits in big-endian order; 30.0f becomes bytes
               // 0x41, 0xF0, 0x00, 0x00.
               int bits = Float.floatToIntBits(captureRate);
               byte[] bytes = {(byte) (bits >> 24), (byte) (bits >> 16),
                     (byte) (bits >> 8), (byte) bits};
               writer.addMetadata(new VendorTag(CaptureConstants.DEFAULT_KEY, bytes, 0, 23));
            }
            CaptureParams params = MediaFormatUtils.toFormat(format);
            // Ids are handed out in sequence from nextTrackId, so each added track gets the next
            // integer.
            trackId = writer.nextTrackId;
            writer.nextTrackId = trackId + 1;
            CaptureRequest request = new CaptureRequest(trackId, params);
            ArrayList pending = writer.queue.pending;
            pending.add(request);
            // pending is sorted again after each add so it stays in comparator order; the request
            // is also kept in requests.
            Collections.sort(pending, new SortComparator(7));
            writer.requests.add(request);
         } catch (CaptureException e) {
            // CaptureException is checked, so it is wrapped to pass out of invoke.
            throw new RuntimeException(e);
         }
         // The track id is returned boxed as an Integer.
         return trackId;
      }
      case 4: {
         // True only if every stream's use case is advertised by the camera.
         CameraMetadataHolder holder = (CameraMetadataHolder) this.target;
         List streams = (List) this.argument;
         CameraMetadata metadata = holder.metadata;
         // Stream use cases are read only on API 33 and above; older devices always give false.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            long[] useCases = (long[]) metadata.get(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES);
            // A missing or empty use-case list gives false even for an empty stream list, while a
            // filled list with no streams gives true.
            if (useCases != null && useCases.length != 0) {
               HashSet available = new HashSet<>();
               for (long useCase : useCases) {
                  available.add(useCase);
               }
               for (Object stream : streams) {
                  if (!available.contains(((CameraStream) stream).config.streamUseCase)) {
                     return false;
                  }
               }
               return true;
            }
         }
         return false;
      }
      case 5: {
         // Lowest-starting 30 fps range, with legacy ranges scaled down from x1000 units.
         CameraMetadata metadata = (CameraMetadata) this.target;
         Range[] ranges = (Range[]) metadata.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
         Range best = null;
         if (ranges != null && ranges.length != 0) {
            for (Range range : ranges) {
               Integer upper = (Integer) range.getUpper();
               Integer lower = (Integer) range.getLower();
               // Values of 1000 or more are read as x1000 units; for example [15000, 30000]
               // becomes [15, 30], while [7, 30] is kept as is.
               if (upper >= 1000) {
                  upper = upper / 1000;
               }
               if (lower >= 1000) {
                  lower = lower / 1000;
               }
               Range normalized = new Range<>(lower, upper);
               Integer normalizedUpper = (Integer) normalized.getUpper();
               // Only ranges whose normalized upper bound is 30 qualify, and the lowest lower
               // bound wins; given [30, 30] and [15, 30] the result is [15, 30], and on a tie the
               // earlier range is kept.
               if (normalizedUpper != null && normalizedUpper.intValue() == 30 && (best == null
                     || ((Number) normalized.getLower()).intValue() < ((Number) best.getLower()).intValue())) {
                  best = normalized;
               }
            }
         }
         // null when the key is absent or no range ends at 30.
         return best;
      }
      case 6:
         ((CaptureCallbackRegistry) this.target).unregister((CameraListener) this.argument);
         break;
      case 7:
         ((CameraManager) this.target).unregisterAvailabilityCallback((CameraAvailabilityCallback) this.argument);
         break;
      case 8: {
         // This kind unregisters through the holder's CameraManager instead of one passed as
         // target.
         CameraCallbackHolder holder = (CameraCallbackHolder) this.target;
         AvailabilityCallback callback = (AvailabilityCallback) this.argument;
         holder.cameraManager.unregisterAvailabilityCallback(callback);
         break;
      }
      default:
         ((CameraManager) this.target).unregisterAvailabilityCallback((AvailabilityCallback) this.argument);
         break;
      }
      // Reached only by the unregister kinds; every other kind returns from inside its case.
      return Unit.INSTANCE;
   }
}
