/*
 * Runs one of three recording jobs, chosen by taskType, as a Kotlin Function0 so it can be passed
 * where a no-argument lambda is expected. Type 0 shuts a recording down: it stops capture and
 * waits for the microphone, audio encoder and video encoder threads. It then releases resources
 * and reports the outcome through the service's static event sink. Type 1 drains the video encoder
 * into the service's addTrack and writeSampleData, and every other type feeds PCM chunks from the
 * service's frame queue into the audio encoder while draining it. Both drain jobs run until their
 * encoder emits the end-of-stream flag. The shutdown job causes that flag for video through
 * signalEndOfInputStream, and for audio by setting the service's idle flag.
 */
package app.audio;

import android.app.Service;
import android.hardware.display.VirtualDisplay;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.tallarel.video_recorder_analyzer.ScreenRecordingService;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class RecordingDrainTask implements Function0<Unit> {
    /**
     * Picks the job in invoke: 0 is shutdown, 1 is the video drain, and any other value is the
     * audio encoder loop.
     */
    public final int taskType;
    public final ScreenRecordingService service;

    public RecordingDrainTask(final ScreenRecordingService service, final int taskType) {
        this.taskType = taskType;
        this.service = service;
    }

    @Override
    public final Unit invoke() {
        try {
            // The default branch is listed first but only handles values other than 0 and 1.
            switch (this.taskType) {
                default: {
                    final ScreenRecordingService service = this.service;
                    final MediaCodec mediaCodec = service.audioEncoder;
                    // Without an audio encoder there is nothing to feed or drain, so the job ends
                    // at once.
                    if (mediaCodec == null) {
                        return Unit.INSTANCE;
                    }
                    // array is the PCM chunk being fed and offset is how far into it, so a chunk
                    // larger than one input buffer spans several. samplesFed counts fed samples and
                    // drives the timestamps.
                    final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    short[] array = null;
                    boolean inputDone = false;
                    boolean outputDone = false;
                    int offset = 0;
                    long samplesFed = 0L;
                    // Each pass feeds at most one input buffer and then drains whatever output is
                    // ready. The loop ends only on the end-of-stream output flag or on an
                    // exception.
                    while (!outputDone) {
                        try {
                            if (!inputDone) {
                                if (array == null) {
                                    // The short 5 ms poll keeps the loop turning, so output is
                                    // still drained when no PCM arrives. The offset resets because
                                    // a fresh chunk starts at its first sample.
                                    array = (short[]) service.frameQueue.poll(5L, TimeUnit.MILLISECONDS);
                                    offset = 0;
                                }
                                int endOfInput;
                                // End of input is declared only when no chunk is in hand, the
                                // service is idle and the queue is empty, so chunks still queued
                                // when idle is set are encoded first.
                                if (array == null && service.idle.get() && service.frameQueue.isEmpty()) {
                                    endOfInput = 1;
                                }
                                else {
                                    endOfInput = 0;
                                }
                                // With neither data nor end of input, no input buffer is taken, so
                                // none is held back from the codec.
                                if (array != null || endOfInput != 0) {
                                    // Waits up to 10 ms for a free input buffer. A negative index
                                    // means none was free, and the same chunk and offset are tried
                                    // again on the next pass.
                                    final int dequeueInputBuffer = mediaCodec.dequeueInputBuffer(10000L);
                                    if (dequeueInputBuffer >= 0) {
                                        final ByteBuffer byteBuffer = mediaCodec.getInputBuffer(dequeueInputBuffer);
                                        ((Buffer) byteBuffer).clear();
                                        // The timestamp comes from the samples fed so far at 44100
                                        // per second, not from wall time. For example, 22050 fed
                                        // samples give 500000 microseconds.
                                        final long presentationTimeUs = 1000000L * samplesFed / 44100;
                                        if (array != null) {
                                            // Takes as many shorts as fit: capacity is in bytes
                                            // and each sample is two. Example: a 4096-sample chunk
                                            // and a 4096-byte buffer take 2048 now and the other
                                            // 2048 on the next pass.
                                            final int min = Math.min(array.length - offset, byteBuffer.capacity() / 2);
                                            // Zero comes from a zero-capacity buffer or an empty
                                            // chunk. The throw is caught below and stops the
                                            // recording.
                                            if (min <= 0) {
                                                throw new IllegalStateException("音频编码缓冲区不可用");
                                            }
                                            // Samples go in through a little-endian short view, so
                                            // the encoder receives 16-bit PCM bytes in that order,
                                            // starting at position zero after clear.
                                            byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(array, offset, min);
                                            mediaCodec.queueInputBuffer(dequeueInputBuffer, 0, min * 2, presentationTimeUs, 0);
                                            samplesFed += min;
                                            // Once the whole chunk is consumed it is dropped, so
                                            // the next pass polls a new one.
                                            if ((offset += min) == array.length) {
                                                array = null;
                                            }
                                        }
                                        else {
                                            // An empty end-of-stream buffer. After this nothing more
                                            // is queued and only output is drained.
                                            mediaCodec.queueInputBuffer(dequeueInputBuffer, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                            inputDone = true;
                                        }
                                    }
                                }
                            }
                            // While input is still flowing, the output poll does not block, so
                            // feeding is not held up. After end of stream it waits up to 10 ms per
                            // pass for the final buffers.
                            int dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(bufferInfo, inputDone ? 10000L : 0L);
                            while (dequeueOutputBuffer >= 0 || dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // On INFO_OUTPUT_FORMAT_CHANGED the service adds the track from
                                // this format. Other negative results end this drain pass.
                                if (dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    final MediaFormat outputFormat = mediaCodec.getOutputFormat();
                                    // false marks the audio track; the video job passes true.
                                    service.addTrack(false, outputFormat);
                                }
                                else {
                                    final ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(dequeueOutputBuffer);
                                    // BUFFER_FLAG_CODEC_CONFIG data and empty buffers are
                                    // not written as samples, but every buffer is still released.
                                    if (outputBuffer != null && bufferInfo.size > 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                        service.writeSampleData(false, outputBuffer, bufferInfo);
                                    }
                                    // Only a buffer carrying the end-of-stream flag ends the outer
                                    // loop. The inner loop still polls once more before that check
                                    // is reached.
                                    outputDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                                    mediaCodec.releaseOutputBuffer(dequeueOutputBuffer, false);
                                }
                                // Re-polls without waiting, so every buffer that is already ready
                                // is drained in the same pass.
                                dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(bufferInfo, 0L);
                            }
                        }
                        catch (final Exception ex) {
                            // Any failure in a pass is stored as the service's pending message,
                            // with a fixed fallback when the exception has no message. The
                            // recording is then stopped and the loop is left without reaching end
                            // of stream.
                            final String message = ex.getMessage();
                            String pendingMessage;
                            if (message != null) {
                                pendingMessage = message;
                            }
                            else {
                                pendingMessage = "音频编码失败";
                            }
                            service.pendingMessage = pendingMessage;
                            service.stopRecording();
                            break;
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    final ScreenRecordingService service2 = this.service;
                    // Video input is never queued here. This job only drains output until the
                    // end-of-stream flag that follows the shutdown job's signalEndOfInputStream.
                    final MediaCodec mediaCodec2 = service2.videoEncoder;
                    if (mediaCodec2 == null) {
                        return Unit.INSTANCE;
                    }
                    final MediaCodec.BufferInfo bufferInfo2 = new MediaCodec.BufferInfo();
                    boolean outputDone = false;
                    while (!outputDone) {
                        try {
                            // Blocks up to 10 ms per poll. INFO_TRY_AGAIN_LATER and other negative
                            // codes fall through to continue and poll again.
                            final int dequeueOutputBuffer2 = mediaCodec2.dequeueOutputBuffer(bufferInfo2, 10000L);
                            if (dequeueOutputBuffer2 != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                if (dequeueOutputBuffer2 >= 0) {
                                    final ByteBuffer outputBuffer2 = mediaCodec2.getOutputBuffer(dequeueOutputBuffer2);
                                    if (outputBuffer2 != null && bufferInfo2.size > 0 && (bufferInfo2.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                        service2.writeSampleData(true, outputBuffer2, bufferInfo2);
                                    }
                                    outputDone = (bufferInfo2.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                                    mediaCodec2.releaseOutputBuffer(dequeueOutputBuffer2, false);
                                }
                                continue;
                            }
                            // On a format change the track is registered, with true marking video,
                            // and the loop polls again.
                            final MediaFormat outputFormat2 = mediaCodec2.getOutputFormat();
                            service2.addTrack(true, outputFormat2);
                        }
                        catch (final Exception ex2) {
                            final String message2 = ex2.getMessage();
                            String pendingMessage2;
                            if (message2 != null) {
                                pendingMessage2 = message2;
                            }
                            else {
                                pendingMessage2 = "视频编码失败";
                            }
                            // As in the audio job, the message or a fixed fallback is stored and
                            // the recording stopped, but here the job returns at once.
                            service2.pendingMessage = pendingMessage2;
                            service2.stopRecording();
                            return Unit.INSTANCE;
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 0: {
                    final ScreenRecordingService service3 = this.service;
                    try {
                        // Capture is stopped first, and failures here are ignored so the rest of
                        // the shutdown still runs.
                        final AudioRecord audioRecord = service3.audioRecord;
                        if (audioRecord != null) {
                            audioRecord.stop();
                        }
                    }
                    catch (final Exception ex3) {}
                    final Thread microphoneThread = service3.microphoneThread;
                    if (microphoneThread != null) {
                        // Idle is set only after this bounded wait. The audio job ends input once
                        // idle is set and the queue is empty, so setting idle earlier could end
                        // the audio stream while chunks are still arriving.
                        microphoneThread.join(1000L);
                    }
                    service3.idle.set(true);
                    final VirtualDisplay virtualDisplay = service3.virtualDisplay;
                    if (virtualDisplay != null) {
                        // The virtual display is released and the crop renderer stopped before the
                        // video encoder gets end of input, so no frame is drawn onto its surface
                        // after that signal.
                        virtualDisplay.release();
                    }
                    service3.virtualDisplay = null;
                    final ScreenCropRenderer videoPipeline = service3.videoPipeline;
                    if (videoPipeline != null) {
                        videoPipeline.stop();
                    }
                    try {
                        final MediaCodec videoEncoder = service3.videoEncoder;
                        if (videoEncoder != null) {
                            // This is what lets the video drain job see its end-of-stream flag. A
                            // failure is ignored, and the join timeout below bounds the wait
                            // instead.
                            videoEncoder.signalEndOfInputStream();
                        }
                    }
                    catch (final Exception ex4) {}
                    final Thread audioEncoderThread = service3.audioEncoderThread;
                    if (audioEncoderThread != null) {
                        // Each encoder thread gets up to 3 s to finish draining.
                        audioEncoderThread.join(3000L);
                    }
                    final Thread videoEncoderThread = service3.videoEncoderThread;
                    if (videoEncoderThread != null) {
                        videoEncoderThread.join(3000L);
                    }
                    final Thread microphoneThread2 = service3.microphoneThread;
                    // If any of the three threads is still alive after its wait, the same fixed
                    // message becomes pendingMessage. That turns the result below into an error
                    // even when a file exists.
                    if (microphoneThread2 != null && microphoneThread2.isAlive()) {
                        service3.pendingMessage = "录制收尾超时，文件未完整保存，请重试";
                    }
                    else {
                        final Thread audioEncoderThread2 = service3.audioEncoderThread;
                        if (audioEncoderThread2 != null && audioEncoderThread2.isAlive()) {
                            service3.pendingMessage = "录制收尾超时，文件未完整保存，请重试";
                        }
                        else {
                            final Thread videoEncoderThread2 = service3.videoEncoderThread;
                            if (videoEncoderThread2 != null && videoEncoderThread2.isAlive()) {
                                service3.pendingMessage = "录制收尾超时，文件未完整保存，请重试";
                            }
                        }
                    }
                    service3.releaseResources();
                    final String outputPath = service3.outputPath;
                    File file;
                    // The file counts only if the path is set, the file exists and it is
                    // non-empty; otherwise file stays null.
                    if (outputPath != null) {
                        file = new File(outputPath);
                        if (!file.exists()) {
                            file = null;
                        }
                        if (file == null || file.length() <= 0L) {
                            file = null;
                        }
                    }
                    else {
                        file = null;
                    }
                    Map map;
                    // Success needs both a usable file and no pending message. The map then
                    // carries screenRecording false and the absolute path.
                    if (file != null && service3.pendingMessage == null) {
                        final Pair[] pairs = new Pair[2];
                        pairs[0] = new Pair("screenRecording", Boolean.FALSE);
                        final String absolutePath = file.getAbsolutePath();
                        pairs[1] = new Pair("screenRecordingPath", absolutePath);
                        map = MapsKt.mapOf(pairs);
                    }
                    else {
                        // On failure the map carries screenRecording false and an error. The error
                        // is the pending message, or a fixed fallback when none was set, as with a
                        // missing file and no earlier error.
                        final Pair recordingPair = new Pair("screenRecording", Boolean.FALSE);
                        final String pendingMessage3 = service3.pendingMessage;
                        String message3;
                        if (pendingMessage3 != null) {
                            message3 = pendingMessage3;
                        }
                        else {
                            message3 = "录屏文件生成失败";
                        }
                        map = MapsKt.mapOf(recordingPair, new Pair("error", message3));
                    }
                    // The sink is a static field and may be null, in which case the result is not
                    // delivered.
                    final ActivityEventHandler eventSink = ScreenRecordingService.eventSink;
                    if (eventSink != null) {
                        eventSink.invoke(map);
                    }
                    // The notification is removed too.
                    service3.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                    // The service stops itself last, after the result has been sent.
                    service3.stopSelf();
                    return Unit.INSTANCE;
                }
            }
        } catch (final Throwable thrown) {
            // Checked exceptions, such as InterruptedException from join, are rethrown unchanged
            // because invoke cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
