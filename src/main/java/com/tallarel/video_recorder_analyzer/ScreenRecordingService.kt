/*
 * Records the screen and microphone to an MP4 file from inside a foreground service. A start
 * intent builds an AVC encoder fed through a ScreenCropRenderer, an AAC encoder, a mono microphone
 * AudioRecord, a MediaMuxer and a MediaProjection virtual display, then starts three worker
 * threads that are handed this service. Pause and stop arrive as further intents, and
 * stopRecording hands the wind-down to a separate thread. The workers call addTrack and
 * writeSampleData, which share the muxer and its track state under muxerLock. releaseResources
 * tears down every held media object, and outcomes are reported as maps through the static
 * eventSink.
 */
package com.tallarel.video_recorder_analyzer

import app.audio.ActivityEventHandler
import app.audio.AudioCaptureTask
import app.audio.ProjectionCallback
import app.audio.RecordingDrainTask
import app.audio.ScreenCropRenderer
import app.notification.RecordingForegroundNotification
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlin.jvm.Volatile

class ScreenRecordingService : Service() {

    private var mediaProjection: MediaProjection? = null
    @JvmField internal var virtualDisplay: VirtualDisplay? = null
    @JvmField internal var videoEncoder: MediaCodec? = null
    @JvmField internal var videoPipeline: ScreenCropRenderer? = null
    @JvmField internal var audioEncoder: MediaCodec? = null
    @JvmField internal var audioRecord: AudioRecord? = null
    private var muxer: MediaMuxer? = null
    @JvmField internal var outputPath: String? = null
    /**
     * Volatile because it is read and written across the main thread and the worker threads.
     */
    @JvmField @Volatile internal var pendingMessage: String? = null
    /**
     * The running and stopping flags together gate every intent: a start is refused while either
     * is set, and a pause is refused unless running is set and stopping is not.
     */
    @JvmField internal val running = AtomicBoolean(false)
    internal val stopping = AtomicBoolean(false)
    @JvmField internal val paused = AtomicBoolean(false)
    /**
     * Bounded at 128 entries; it is cleared on each successful start before the workers are
     * launched.
     */
    @JvmField internal val frameQueue = ArrayBlockingQueue<Any>(128)
    @JvmField internal val idle = AtomicBoolean(true)
    private val projectionCallback = ProjectionCallback(this)

    /**
     * Guards muxer, muxerStarted and both track indices, which the encoder threads and
     * releaseResources touch from different threads.
     */
    private val muxerLock = Any()
    private var muxerStarted = false
    /**
     * A value of -1 means the track has not been added to the current muxer yet.
     */
    private var videoTrackIndex = -1
    private var audioTrackIndex = -1
    @JvmField internal var videoEncoderThread: Thread? = null
    @JvmField internal var microphoneThread: Thread? = null
    @JvmField internal var audioEncoderThread: Thread? = null

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * When a stop is already underway, nothing is released here; when nothing is running or
     * stopping, resources left from a failed or finished session are freed directly.
     */
    override fun onDestroy() {
        if (running.get()) {
            stopRecording()
        } else if (!stopping.get()) {
            releaseResources()
        }
        super.onDestroy()
    }

    /**
     * Every path returns START_NOT_STICKY, so the system does not restart the service with a null
     * intent after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) return START_NOT_STICKY
        when (intent.action) {
            ACTION_STOP_SCREEN_RECORDING -> stopRecording()
            ACTION_PAUSE_SCREEN_RECORDING -> {
                @Suppress("DEPRECATION")
                val resultReceiver = intent.getParcelableExtra<ResultReceiver>(
                    EXTRA_PAUSE_RECEIVER,
                )
                // A missing extra counts as resume (false).
                val shouldPause = intent.getBooleanExtra(EXTRA_PAUSED, false)
                // The receiver gets code 0 when the request is refused and 1 once it is applied; a
                // null receiver just means no reply is sent.
                if (!running.get() || stopping.get()) {
                    resultReceiver?.send(0, null)
                    return START_NOT_STICKY
                }
                paused.set(shouldPause)
                // The renderer is switched to the opposite of the pause flag, so pausing with true
                // deactivates it.
                videoPipeline?.setActive(!shouldPause)
                resultReceiver?.send(1, null)
            }
            ACTION_START_SCREEN_RECORDING -> {
                // Duplicate start intents are ignored while a session is live or still shutting
                // down.
                if (running.get() || stopping.get()) return START_NOT_STICKY
                val resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0)
                @Suppress("DEPRECATION")
                val resultData = intent.getParcelableExtra<Intent>(EXTRA_RESULT_DATA)
                // Round the encoder size down to even values of at least 2.
                val targetWidth = intent.getIntExtra(EXTRA_CAPTURE_WIDTH, 720)
                    .coerceAtLeast(2) and -2
                // For example, 721 becomes 720, and 1 is first raised to 2 and stays 2.
                val targetHeight = intent.getIntExtra(EXTRA_CAPTURE_HEIGHT, 1280)
                    .coerceAtLeast(2) and -2
                // Source and crop sizes default to the target size and full source, so an intent
                // with no crop extras maps the whole source onto the encoder frame.
                val sourceWidth = intent.getIntExtra(EXTRA_SOURCE_WIDTH, targetWidth)
                val sourceHeight = intent.getIntExtra(EXTRA_SOURCE_HEIGHT, targetHeight)
                val cropLeft = intent.getIntExtra(EXTRA_CROP_LEFT, 0)
                val cropTop = intent.getIntExtra(EXTRA_CROP_TOP, 0)
                val cropWidth = intent.getIntExtra(EXTRA_CROP_WIDTH, sourceWidth)
                val cropHeight = intent.getIntExtra(EXTRA_CROP_HEIGHT, sourceHeight)
                val density = intent.getIntExtra(
                    EXTRA_DENSITY,
                    resources.displayMetrics.densityDpi,
                )
                outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH)

                // Neither the foreground notification nor any encoder has been created yet, so
                // stopSelf alone is enough on this path.
                if (resultData == null || outputPath == null) {
                    eventSink?.invoke(
                        mapOf(
                            "screenRecording" to false,
                            "error" to "录屏授权数据无效",
                        ),
                    )
                    stopSelf()
                    return START_NOT_STICKY
                }

                // Notification channels exist only from API 26, which is why both the channel
                // setup and the builder choice branch on the SDK version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RecordingForegroundNotification.prepare()
                    val channel = RecordingForegroundNotification.createChannel()
                    getSystemService(NotificationManager::class.java)
                        .createNotificationChannel(channel)
                }

                val contentIntent = PendingIntent.getActivity(
                    this,
                    0,
                    Intent(this, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                val stopIntent = Intent(this, ScreenRecordingService::class.java).setAction(
                    ACTION_STOP_SCREEN_RECORDING,
                )
                // The notification's stop action sends ACTION_STOP_SCREEN_RECORDING back to this
                // same service.
                val stopPendingIntent = PendingIntent.getService(
                    this,
                    1,
                    stopIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RecordingForegroundNotification.createBuilder(this)
                } else {
                    @Suppress("DEPRECATION")
                    Notification.Builder(this)
                }
                val notification = notificationBuilder
                    .setSmallIcon(android.R.drawable.presence_video_online)
                    .setContentTitle("正在录制屏幕")
                    .setContentText("正在录制画面和外部声音")
                    .setOngoing(true)
                    .setContentIntent(contentIntent)
                    .addAction(android.R.drawable.ic_media_pause, "停止录屏", stopPendingIntent)
                    .build()
                // The service enters the foreground before any capture object is created.
                startForeground(8021, notification)

                try {
                    val videoFormat = MediaFormat.createVideoFormat(
                        MediaFormat.MIMETYPE_VIDEO_AVC,
                        targetWidth,
                        targetHeight,
                    ).apply {
                        setInteger(
                            MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                        )
                        // For example, 720×1280×5 gives 4,608,000, which is kept, while
                        // 1080×1920×5 gives 10,368,000 and is capped at 8,000,000.
                        val bitrate = (targetWidth * targetHeight * 5)
                            .coerceIn(2_500_000, 8_000_000)
                        setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
                        setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                        setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
                    }
                    // Each encoder is stored as soon as it exists, so the catch below releases it
                    // when configure, the input surface or start throws.
                    val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).also { videoEncoder = it }.apply {
                        configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    }
                    // The input surface must be created after configure and before start; it
                    // becomes the output target of the renderer below.
                    val inputSurface = encoder.createInputSurface()
                    encoder.start()
                    videoPipeline = ScreenCropRenderer(
                        sourceWidth,
                        sourceHeight,
                        cropLeft,
                        cropTop,
                        cropWidth,
                        cropHeight,
                        inputSurface,
                        targetWidth,
                        targetHeight,
                    )
                    videoPipeline!!.start()

                    val audioFormat = MediaFormat.createAudioFormat(
                        MediaFormat.MIMETYPE_AUDIO_AAC,
                        SAMPLE_RATE,
                        1,
                    ).apply {
                        setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                        setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
                        setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16_384)
                    }
                    MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).also { audioEncoder = it }.apply {
                        configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                        start()
                    }

                    val minimumBufferSize = AudioRecord.getMinBufferSize(
                        SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                    )
                    // A zero or negative size means the sample rate, channel and encoding
                    // combination is unsupported, so the start fails into the catch block.
                    if (minimumBufferSize <= 0) {
                        throw IllegalStateException("设备不支持当前麦克风采样格式")
                    }
                    // For example, a minimum of 3,528 bytes is raised to 4,096.
                    val audioBufferSize = maxOf(minimumBufferSize, PCM_CHUNK_SIZE)
                    @SuppressLint("MissingPermission")
                    val microphoneRecord = AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        audioBufferSize,
                    )
                    // The instance is released here because it is not yet stored in audioRecord,
                    // so releaseResources would not reach it.
                    if (microphoneRecord.state != AudioRecord.STATE_INITIALIZED) {
                        microphoneRecord.release()
                        throw IllegalStateException("麦克风无法用于录屏")
                    }
                    audioRecord = microphoneRecord

                    // outputPath was checked non-null above; missing parent directories are
                    // created so the muxer can open the file.
                    val outputFile = File(outputPath!!)
                    outputFile.parentFile?.mkdirs()
                    muxer = MediaMuxer(
                        outputFile.absolutePath,
                        MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
                    )

                    val projectionManager =
                        getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    val projection = projectionManager.getMediaProjection(resultCode, resultData)
                        ?: throw IllegalStateException("无法创建录屏会话")
                    mediaProjection = projection
                    // The callback runs on the main looper; it is unregistered first thing in
                    // releaseResources.
                    projection.registerCallback(
                        projectionCallback,
                        Handler(Looper.getMainLooper()),
                    )

                    // The virtual display draws into the renderer's input surface, not the
                    // encoder's; the renderer was given the encoder surface when it was built.
                    virtualDisplay = projection.createVirtualDisplay(
                        "VideoRecorderAnalyzer",
                        sourceWidth,
                        sourceHeight,
                        density,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        videoPipeline!!.inputSurface
                            ?: throw IllegalStateException("录屏裁剪 Surface 创建失败"),
                        null,
                        null,
                    )

                    // These flags and the cleared queue are set before the microphone and worker
                    // threads start, so the threads begin with a fresh session state.
                    running.set(true)
                    paused.set(false)
                    frameQueue.clear()
                    idle.set(false)
                    pendingMessage = null
                    microphoneRecord.startRecording()

                    // The encoder drain threads receive the numbers 1 and 2, and the stop path
                    // later uses 0 for the same task type.
                    videoEncoderThread = thread(
                        name = "screen-video-encoder",
                        block = RecordingDrainTask(this, 1),
                    )
                    audioEncoderThread = thread(
                        name = "screen-audio-encoder",
                        block = RecordingDrainTask(this, 2),
                    )
                    microphoneThread = thread(
                        name = "screen-microphone-capture",
                        block = AudioCaptureTask(this, microphoneRecord, 1)::invoke,
                    )

                    eventSink?.invoke(mapOf("screenRecording" to true))
                } catch (e: Exception) {
                    running.set(false)
                    releaseResources()
                    // Deletes any partial output file so a failed start leaves nothing at the
                    // path.
                    outputPath?.let { File(it).delete() }
                    eventSink?.invoke(
                        mapOf(
                            "screenRecording" to false,
                            "error" to (e.message ?: "无法开始录屏"),
                        ),
                    )
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                }
            }
        }
        return START_NOT_STICKY
    }

    /**
     * A second format for a track that already has an index is ignored, and a call with no muxer
     * returns silently, so repeated or late calls change nothing.
     */
    fun addTrack(isVideo: Boolean, format: MediaFormat): Unit {
        synchronized(muxerLock) {
            val currentMuxer = muxer ?: return
            if (isVideo && videoTrackIndex < 0) {
                videoTrackIndex = currentMuxer.addTrack(format)
            }
            if (!isVideo && audioTrackIndex < 0) {
                audioTrackIndex = currentMuxer.addTrack(format)
            }
            // The muxer can only start once both tracks are known.
            if (!muxerStarted && videoTrackIndex >= 0 && audioTrackIndex >= 0) {
                currentMuxer.start()
                muxerStarted = true
            }
        }
    }

    fun stopRecording(): Unit {
        // compareAndSet lets only the first caller proceed, so duplicate stop intents or a stop
        // from onDestroy do not begin a second wind-down.
        if (!stopping.compareAndSet(false, true)) return
        // Pausing and deactivating the renderer happen before the running check, so new frames
        // stop even on the early-return path.
        paused.set(true)
        videoPipeline?.setActive(false)
        // getAndSet clears running atomically; if it was already false, there is no session to
        // drain and the service just stops itself.
        if (!running.getAndSet(false)) {
            stopSelf()
            return
        }
        thread(
            name = "screen-recording-stop",
            block = RecordingDrainTask(this, 0),
        )
    }

    fun releaseResources(): Unit {
        try {
            // Projection teardown may throw, so it is wrapped and ignored; the reference is
            // cleared either way so later calls skip it.
            mediaProjection?.unregisterCallback(projectionCallback)
            mediaProjection?.stop()
        } catch (e: Exception) {
        }
        mediaProjection = null
        virtualDisplay?.release()
        virtualDisplay = null

        // The microphone is released before the encoders that consume its data.
        audioRecord?.release()
        audioRecord = null

        videoPipeline?.stop()
        videoPipeline = null
        videoEncoder?.let {
            // stop may throw if the codec never started (for example when configure failed), but
            // release still runs.
            try { it.stop() } catch (e: Exception) {}
            it.release()
        }
        videoEncoder = null

        audioEncoder?.let {
            try { it.stop() } catch (e: Exception) {}
            it.release()
        }
        audioEncoder = null

        synchronized(muxerLock) {
            muxer?.let {
                // MediaMuxer.stop throws when the muxer was never started, so it is called only
                // after both tracks were added.
                if (muxerStarted) {
                    try { it.stop() } catch (e: Exception) {}
                }
                it.release()
            }
            muxer = null
            muxerStarted = false
            // Resetting the indices lets a later session add fresh tracks through addTrack.
            videoTrackIndex = -1
            audioTrackIndex = -1
        }
    }

    fun writeSampleData(
        isVideo: Boolean,
        buffer: ByteBuffer,
        info: MediaCodec.BufferInfo,
    ): Unit {
        synchronized(muxerLock) {
            // Samples that arrive before both tracks are added, or after release, are dropped
            // rather than queued.
            if (!muxerStarted) return
            val track = if (isVideo) videoTrackIndex else audioTrackIndex
            if (track < 0) return
            // Position and limit are narrowed to the encoded bytes described by info, so the muxer
            // reads exactly info.size bytes from info.offset.
            buffer.position(info.offset)
            buffer.limit(info.offset + info.size)
            muxer?.writeSampleData(track, buffer, info)
        }
    }

    companion object {
        const val ACTION_START_SCREEN_RECORDING =
            "com.tallarel.video_recorder_analyzer.START_SCREEN_RECORDING"
        const val ACTION_STOP_SCREEN_RECORDING =
            "com.tallarel.video_recorder_analyzer.STOP_SCREEN_RECORDING"
        const val ACTION_PAUSE_SCREEN_RECORDING =
            "com.tallarel.video_recorder_analyzer.PAUSE_SCREEN_RECORDING"
        const val EXTRA_RESULT_CODE = "resultCode"
        const val EXTRA_RESULT_DATA = "resultData"
        const val EXTRA_OUTPUT_PATH = "outputPath"
        const val EXTRA_CAPTURE_WIDTH = "width"
        const val EXTRA_CAPTURE_HEIGHT = "height"
        const val EXTRA_SOURCE_WIDTH = "sourceWidth"
        const val EXTRA_SOURCE_HEIGHT = "sourceHeight"
        const val EXTRA_CROP_LEFT = "cropLeft"
        const val EXTRA_CROP_TOP = "cropTop"
        const val EXTRA_CROP_WIDTH = "cropWidth"
        const val EXTRA_CROP_HEIGHT = "cropHeight"
        const val EXTRA_DENSITY = "density"
        const val EXTRA_PAUSE_RECEIVER = "pauseReceiver"
        const val EXTRA_PAUSED = "paused"

        /**
         * Shared by all service instances and volatile so any thread sees the latest handler;
         * every invocation is null-safe, so results are dropped while no handler is set.
         */
        @JvmField @Volatile
        var eventSink: ActivityEventHandler? = null

        /**
         * 44.1 kHz mono is used for both the AAC format and the AudioRecord, so the encoder and
         * the capture agree on the sample layout.
         */
        private const val SAMPLE_RATE = 44_100
        /**
         * Also the lower bound for the AudioRecord buffer size.
         */
        private const val PCM_CHUNK_SIZE = 4096
    }
}
