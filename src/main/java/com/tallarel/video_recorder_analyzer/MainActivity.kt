/*
 * Connects the Dart side to the recorder. Method calls go to MultiChannelHandler and events leave
 * through AnalyzerBridge. ScreenRecordingService reports through an ActivityEventHandler held in a
 * static field, which onDestroy clears. Screen recording takes two steps: requestScreenCapture
 * obtains and keeps the consent result, then startScreenRecording uses that result once. It turns
 * a fractional region into pixels and hands the grant to the service. startScreenRecording stops
 * the microphone analyzer, and ScreenRecordingStoppedTask starts it again when the service reports
 * the end.
 */
package com.tallarel.video_recorder_analyzer

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import app.audio.ActivityEventHandler
import app.audio.MultiChannelHandler
import app.audio.VideoPlayer
import app.audio.WavAudioRecorder
import bridge.AnalyzerBridge
import callbacks.ResultCallback
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import java.io.File

/**
 * The app's Flutter activity. It joins the method channel to MultiChannelHandler and the event stream to
 * AnalyzerBridge, owns the microphone analyzer, and asks for the microphone and screen-capture grants.
 */
class MainActivity : FlutterActivity() {
    /**
     * Both lateinit properties are set in configureFlutterEngine; reading either one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var analyzerBridge: AnalyzerBridge
    lateinit var microphoneAnalyzer: WavAudioRecorder
    @JvmField var isRecording = false
    /** The last finished screen recording's path, the default for sharing. */
    @JvmField var lastRecordingPath: String? = null
    /**
     * Answered only by onRequestPermissionsResult for REQUEST_RECORD_AUDIO, and cleared there, so
     * a second result for the same request is ignored.
     */
    var permissionCallback: ResultCallback? = null
    /** The reply of a stop that waits for the recording's file. */
    var pendingStopResult: ResultCallback? = null
    /**
     * The consent result kept between onActivityResult and startScreenRecording.
     * startScreenRecording reads and clears both fields at once, so one consent starts at most one
     * recording.
     */
    var pendingResultCode: Int? = null
    var pendingResultData: Intent? = null
    /**
     * Set when consent arrives without an immediate start; startScreenRecording clears it again.
     */
    var cropPending = false
    /**
     * The region passed with the consent request. onActivityResult reads its left, top, width and
     * height numbers when the recording starts right after consent.
     */
    var cropRegion: Map<*, *>? = null
    /**
     * The reply of the consent request in flight. A newer requestScreenCapture replaces it, and
     * onActivityResult answers it once.
     */
    private var captureCallback: ResultCallback? = null
    private var startAfterConsent = false

    override fun configureFlutterEngine(engine: FlutterEngine) {
        analyzerBridge = AnalyzerBridge()
        engine.messenger.setMethodCallHandler(METHOD_CHANNEL, MultiChannelHandler(this, 0))
        engine.messenger.setStreamHandler(EVENT_CHANNEL, analyzerBridge)
        // A static sink lets the service reach this activity without a binding; onDestroy sets it
        // back to null.
        ScreenRecordingService.eventSink = ActivityEventHandler(this, 1)
        microphoneAnalyzer = WavAudioRecorder(this, ActivityEventHandler(this, 0))
        // The creation argument must be the video path as a String, otherwise the cast throws.
        // Each new player is also stored on the bridge.
        engine.platformViews.registerViewFactory(PLAYER_VIEW_TYPE) { context, _, arguments ->
            VideoPlayer(context, arguments as String, analyzerBridge).also { analyzerBridge.player = it }
        }
    }

    /** Starts the microphone analysis when it is allowed and answers whether it runs. */
    fun startMicrophoneAnalysis(): Boolean = microphoneAnalyzer.start()

    /** Asks for screen-capture consent; with [startImmediately] the recording of [region] starts once given. */
    fun requestScreenCapture(result: ResultCallback, startImmediately: Boolean, region: Map<*, *>?) {
        captureCallback = result
        startAfterConsent = startImmediately
        cropRegion = region
        val manager = getSystemService(MediaProjectionManager::class.java)
        // The answer comes back through onActivityResult with REQUEST_SCREEN_CAPTURE.
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE)
    }

    /**
     * Turns the region, given as fractions of the screen, into a crop rectangle in screen pixels and starts the
     * recording service with the kept grant, which is used once.
     */
    fun startScreenRecording(left: Double, top: Double, width: Double, height: Double, result: ResultCallback) {
        // The grant is taken and cleared before any check, so even the early error leaves no
        // consent behind for a second start.
        val resultCode = pendingResultCode
        val resultData = pendingResultData
        pendingResultCode = null
        pendingResultData = null
        cropPending = false
        cropRegion = null
        if (resultCode == null || resultData == null) {
            result.error("SCREEN_CAPTURE_PERMISSION", "请先授权录屏", null)
            return
        }
        val metrics = resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        // toInt truncates, and coercion keeps the crop at least 2 px wide and high and inside the
        // screen. Example on a 1080x2400 screen with left 0.25, top 0.1, width 0.5, height 0.5:
        // cropLeft 270, cropTop 240, cropWidth 540, cropHeight 1200. A width of 2.0 from left 0.9
        // gives cropLeft 972 and cropWidth 1080 - 972 = 108.
        val cropLeft = (left * screenWidth).toInt().coerceIn(0, screenWidth - 2)
        val cropTop = (top * screenHeight).toInt().coerceIn(0, screenHeight - 2)
        val cropWidth = (width * screenWidth).toInt().coerceIn(2, screenWidth - cropLeft)
        val cropHeight = (height * screenHeight).toInt().coerceIn(2, screenHeight - cropTop)
        // The service records the microphone itself.
        microphoneAnalyzer.stop()
        // Each recording gets a new file under filesDir/recordings, named by the current time in
        // milliseconds; mkdirs creates the folder on first use.
        val output = File(File(filesDir, "recordings").apply { mkdirs() }, "screen_${System.currentTimeMillis()}.mp4")
        // The capture size and the crop size are the same values, while the source size and
        // density describe the full screen.
        val intent = Intent(this, ScreenRecordingService::class.java)
            .setAction(ScreenRecordingService.ACTION_START_SCREEN_RECORDING)
            .putExtra(ScreenRecordingService.EXTRA_RESULT_CODE, resultCode)
            .putExtra(ScreenRecordingService.EXTRA_RESULT_DATA, resultData)
            .putExtra(ScreenRecordingService.EXTRA_OUTPUT_PATH, output.absolutePath)
            .putExtra(ScreenRecordingService.EXTRA_CAPTURE_WIDTH, cropWidth)
            .putExtra(ScreenRecordingService.EXTRA_CAPTURE_HEIGHT, cropHeight)
            .putExtra(ScreenRecordingService.EXTRA_SOURCE_WIDTH, screenWidth)
            .putExtra(ScreenRecordingService.EXTRA_SOURCE_HEIGHT, screenHeight)
            .putExtra(ScreenRecordingService.EXTRA_CROP_LEFT, cropLeft)
            .putExtra(ScreenRecordingService.EXTRA_CROP_TOP, cropTop)
            .putExtra(ScreenRecordingService.EXTRA_CROP_WIDTH, cropWidth)
            .putExtra(ScreenRecordingService.EXTRA_CROP_HEIGHT, cropHeight)
            .putExtra(ScreenRecordingService.EXTRA_DENSITY, metrics.densityDpi)
        // success(true) only means the service start was accepted. The file's path is delivered
        // later, through the pending stop reply.
        try {
            startForegroundService(intent)
            result.success(true)
        } catch (e: Exception) {
            result.error("SCREEN_RECORDING_FAILED", e.message ?: "无法开始录屏", null)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and a result with no waiting reply, are ignored. The reply is
        // cleared before it is used, so it is answered once.
        if (requestCode != REQUEST_SCREEN_CAPTURE) return
        val result = captureCallback ?: return
        captureCallback = null
        // A cancel or missing data clears the region and answers with an error; no grant is kept.
        if (resultCode != Activity.RESULT_OK || data == null) {
            cropRegion = null
            result.error("SCREEN_CAPTURE_DENIED", "录屏授权被拒绝", null)
            return
        }
        pendingResultCode = resultCode
        pendingResultData = data
        // With an immediate start, missing or non-numeric region values fall back to the full
        // screen: left and top 0, width and height 1.
        if (startAfterConsent) {
            val region = cropRegion
            startScreenRecording(
                (region?.get("left") as? Number)?.toDouble() ?: 0.0,
                (region?.get("top") as? Number)?.toDouble() ?: 0.0,
                (region?.get("width") as? Number)?.toDouble() ?: 1.0,
                (region?.get("height") as? Number)?.toDouble() ?: 1.0,
                result,
            )
        } else {
            cropPending = true
            result.success(true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_RECORD_AUDIO) return
        val result = permissionCallback ?: return
        permissionCallback = null
        // An empty result array counts as denied. When the permission is granted, the reply is
        // whether the analysis actually started, so it can still be false.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        result.success(granted && startMicrophoneAnalysis())
    }

    override fun onDestroy() {
        // Stops the analyzer and detaches the service's sink before the activity goes, so the
        // static field no longer refers to this activity.
        microphoneAnalyzer.stop()
        ScreenRecordingService.eventSink = null
        super.onDestroy()
    }

    companion object {
        const val METHOD_CHANNEL = "video_recorder_analyzer/methods"
        const val EVENT_CHANNEL = "video_recorder_analyzer/events"
        const val PLAYER_VIEW_TYPE = "video_recorder_analyzer/player"
        /**
         * These request codes tell the microphone permission result and the screen consent result
         * apart from any other results.
         */
        const val REQUEST_RECORD_AUDIO = 8022
        const val REQUEST_SCREEN_CAPTURE = 8023
    }
}
