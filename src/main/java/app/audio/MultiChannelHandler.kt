/*
 * Bundles many unrelated callbacks into one class: each instance holds a target object and an
 * integer kind, and most interface methods switch on kind to decide which type target is cast to
 * and what is done with it. Camera shutdown, camera store deinit, fetch and surface-close futures
 * pass through complete. Player and playback-stats listener events pass through apply, subtitle
 * cues through accept, and image-reader events through onImageAvailable. Key-event and
 * reference-removal replies, instance-manager messages and the main method channel pass through
 * onReply, handleMessage and onMethodCall. The caller must pair each kind with a matching target
 * type, because every branch casts target without checking and a mismatch fails at the cast. State
 * lives in the targets rather than here, and several branches change it under the target's own
 * lock.
 */
package app.audio

import analytics.AnalyticsTime
import analytics.PlaybackStatsCollector

import callbacks.DeferredTask
import callbacks.ResultCallback

import camera.ImageAvailableListener
import camera.ImageReaderSource

import capture.CameraSession
import capture.CaptureException
import capture.FlashCompletionListener
import capture.ImageReaderRelay
import capture.RotationMonitor

import common.AnalyzerBridge
import common.ExecutorProvider

import components.ComponentInstance
import components.ComponentSource

import concurrent.FutureCompleter
import concurrent.FutureResolver

import events.ItemConsumer
import events.ListenerEvent

import factories.InstanceFactory


import fetch.FetchOperation

import flash.ScreenFlashController

import futures.ImmediateFuture

import imagerequest.CaptureFailure
import imagerequest.PendingCapture

import keyevents.KeyEventResponder

import lists.ListCollector

import loading.LoadData

import media.MediaDetails
import media.PlayerAttributes
import media.PlayerListener
import media.TrackFormat
import media.TrackSummary

import messaging.CallHandler
import messaging.IncomingMessageHandler
import messaging.MethodInvocation
import messaging.ReplyHandler

import pigeon.ChannelError
import pigeon.InstanceManagerApi
import pigeon.ReferenceRemoval
import pigeon.RemovalCallback

import playback.FrameCounters
import playback.PlaybackSnapshot

import replies.MessageReply

import source.LoadRecord

import subtitle.CueSerializer
import subtitle.EncodedSample
import subtitle.SubtitleSampleWriter
import subtitle.TimedCues

import support.Toolkit

import surface.SettableResult
import surface.SurfaceOutputHandle

import text.CaptionGroup

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import androidx.core.content.FileProvider

import com.tallarel.video_recorder_analyzer.MainActivity
import com.tallarel.video_recorder_analyzer.ScreenRecordingService
import com.tallarel.video_recorder_analyzer.TrainingReminderReceiver

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

/**
 * Shared callback implementation: [kind] selects which callback an instance serves
 * and [target] holds the object that callback works on.
 */
class MultiChannelHandler(val target: Any?, val kind: Int) :
    CallHandler, FutureResolver, ImageAvailableListener, InstanceFactory, ListenerEvent,
    ReplyHandler, FlashCompletionListener, ItemConsumer, IncomingMessageHandler {
    /**
     * The time and value arguments are dropped and the instance is fixed to kind 26, which falls
     * to the else branches.
     */
    constructor(time: AnalyticsTime, target: Any?, value: Long) : this(target, 26)
    /**
     * Discards the time argument and keeps the given kind.
     */
    constructor(time: AnalyticsTime, target: Any?, kind: Int) : this(target, kind)
    /**
     * Only data is kept, as target with kind 25, so apply later copies its dataType into the
     * collector; record, error and canceled are not stored.
     */
    constructor(time: AnalyticsTime, record: LoadRecord, data: LoadData, error: IOException?, canceled: Boolean) : this(data, 25)

    /**
     * Called with the completer of a future being built; each branch stores or schedules the
     * completer on its target and returns a tag string describing the future.
     */
    override fun complete(completer: FutureCompleter): Any? {
        when (kind) {
            21 -> {
                val settable = target as SettableResult
                // The completer is kept on the SettableResult so it can be completed later through
                // that object.
                settable.completer = completer
                return "SettableFuture hashCode: ${settable.hashCode()}"
            }
            1 -> {
                val session = target as CameraSession
                // The scheduler is shut down before the rotation monitor and cameras are torn
                // down.
                session.scheduler.shutdown()
                // Checking isInitialized first avoids creating the rotation monitor only to tear
                // it down, because reading a Kotlin lazy value constructs it.
                if (session.rotationMonitorLazy.isInitialized()) {
                    val rotationMonitor = session.rotationMonitorLazy.value as RotationMonitor
                    // Listener removal and the rotation reset happen together under
                    // rotationMonitor.lock, so code holding that lock sees either both or neither.
                    synchronized(rotationMonitor.lock) {
                        rotationMonitor.orientationListener.disable()
                        rotationMonitor.listeners.clear()
                        rotationMonitor.lastRotation = -1
                    }
                }
                val store = session.cameraStore
                // With no cameras left, the existing deinitFuture is reused, or
                // ImmediateFuture.NULL_FUTURE is returned. Otherwise a deinit future is created
                // once through a kind 5 handler, which stores its completer on the store, and
                // later calls reuse it.
                val promise = synchronized(store.lock) {
                    if (store.cameras.isEmpty()) {
                        store.deinitFuture ?: ImmediateFuture.NULL_FUTURE
                    } else {
                        val future = store.deinitFuture ?: Toolkit.futureOf(MultiChannelHandler(store, 5)).also {
                            store.deinitFuture = it
                        }
                        // Cameras are copied into releasingCameras before their release starts, so
                        // that set still lists them after cameras is cleared. Each release
                        // completion is handed to a DeferredTask built from the store, the camera
                        // and 19, on the direct executor.
                        store.releasingCameras.addAll(store.cameras.values)
                        store.cameras.values.forEach { camera ->
                            camera.release().addListener(DeferredTask(store, camera, 19), ExecutorProvider.directExecutor())
                        }
                        // Clearing inside the lock means a second shutdown finds an empty map,
                        // takes the first branch and gets the same deinitFuture.
                        store.cameras.clear()
                        future
                    }
                }
                // When the store's deinit future finishes, a DeferredTask holding the session and
                // this completer runs on the session's callback executor.
                promise.addListener(DeferredTask(session, completer, 5), session.callbackExecutor)
                return "CameraX shutdownInternal"
            }
            5 -> {
                // This kind serves the future created for the store above; the completer is saved
                // under store.lock, the same lock the shutdown path holds while it creates that
                // future.
                val store = target as camera.CameraStore
                synchronized(store.lock) {
                    store.deinitCompleter = completer
                }
                return "CameraRepository-deinit"
            }
            6 -> {
                val operation = target as FetchOperation
                // The fetch work and its completer go to the worker executor. The tag is the
                // operation's text plus the uptime in milliseconds at scheduling, for example "op
                // [fetch@12345]".
                ExecutorProvider.workerExecutor().execute(DeferredTask(operation, completer, 23))
                return "$operation [fetch@${SystemClock.uptimeMillis()}]"
            }
            else -> {
                // Any kind not listed above is treated as a surface output being closed.
                val surfaceOutput = target as SurfaceOutputHandle
                surfaceOutput.closeCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(listener: Any?) {
        when (kind) {
            18 -> (listener as PlayerListener).onTracksChanged(target as TrackSummary)
            // Kind 17 reads the media details out of a snapshot's state, while kind 14 receives
            // the details object directly.
            17 -> (listener as PlayerListener).onMediaDetailsChanged((target as PlaybackSnapshot).state.mediaDetails)
            16 -> (listener as PlayerListener).onCaptionsChanged(target as CaptionGroup)
            15 -> (listener as PlayerListener).onAttributesChanged(target as PlayerAttributes)
            14 -> (listener as PlayerListener).onMediaDetailsChanged(target as MediaDetails)
            19 -> (listener as PlayerListener).onCaptionListChanged(target as List<Nothing>)
            24 -> {
                val counters = target as FrameCounters
                val collector = listener as PlaybackStatsCollector
                // The counts are added rather than assigned, so the collector keeps running
                // totals; for example, totals 3 and 1 plus counters 2 and 0 give 5 and 1.
                collector.droppedFrameTotal += counters.droppedFrames
                collector.skippedFrameTotal += counters.skippedFrames
            }
            25 -> {
                val loadData = target as LoadData
                val collector = listener as PlaybackStatsCollector
                // Each such event overwrites lastLoadErrorType, so only the most recent load's
                // dataType is kept.
                collector.lastLoadErrorType = loadData.dataType
            }
            23 -> (listener as PlaybackStatsCollector).videoFormat = target as TrackFormat
            else -> listener as PlaybackStatsCollector
        }
    }

    /**
     * Kind 8 encodes incoming cues into a sample and writes it depending on the seek position; any
     * other kind only appends the cues to a ListCollector.
     */
    override fun accept(item: Any?) {
        when (kind) {
            8 -> {
                val writer = target as SubtitleSampleWriter
                val timedCues = item as TimedCues
                // The sample carries the cue start time, and the duration travels inside the
                // encoded payload together with the cues.
                val sample = EncodedSample(timedCues.startTimeUs, CueSerializer.encode(timedCues.durationUs, timedCues.cues))
                // Every sample is stored, including one that is not written now, so cues before
                // the seek position stay in writer.samples.
                writer.samples.add(sample)
                val seekTimeUs = writer.seekTimeUs
                // A sample is written when no seek is pending or it ends at or after the seek position.
                if (seekTimeUs == -9223372036854775807L || timedCues.endTimeUs >= seekTimeUs) {
                    // For example, with seekTimeUs at 5000000, a cue ending at 4000000 is stored
                    // but not written, while one ending at 6000000 is also written.
                    writer.writeSample(sample)
                }
            }
            else -> (target as ListCollector).add(item as TimedCues)
        }
    }

    /**
     * Kind 2 relays the event to an ImageReaderRelay; any other kind treats target as a capture
     * node and pulls the newest image itself.
     */
    override fun onImageAvailable(reader: ImageReaderSource) {
        when (kind) {
            2 -> {
                val imageReader = target as ImageReaderRelay
                synchronized(imageReader.lock) {
                    // The pending count is raised under the relay's lock before dispatch, so it
                    // already includes this image when dispatchImage runs.
                    imageReader.pendingImageCount++
                }
                imageReader.dispatchImage(reader)
            }
            else -> {
                val captureNode = target as AnalyzerBridge
                try {
                    // A null image and an IllegalStateException lead to the same failure report
                    // with code 2; the exception is attached as the cause only when one was
                    // thrown.
                    val image = reader.acquireLatestImage()
                    val currentRequest = captureNode.currentRequest as PendingCapture?
                    Toolkit.logDebug("CaptureNode", "OnImageAvailableListener: mCurrentRequest ID = ${currentRequest?.requestId}, image.isNull = ${image == null}")
                    if (image != null) {
                        captureNode.onImageAcquired(image)
                    } else {
                        // currentRequest is read again here, and a failure is reported only when a
                        // request is set; with no request, the missing image is ignored.
                        val request = captureNode.currentRequest as PendingCapture?
                        if (request != null) {
                            captureNode.onCaptureFailed(CaptureFailure(request.requestId, CaptureException(2, "Failed to acquire latest image", null)))
                        }
                    }
                } catch (e: IllegalStateException) {
                    val request = captureNode.currentRequest as PendingCapture?
                    if (request != null) {
                        captureNode.onCaptureFailed(CaptureFailure(request.requestId, CaptureException(2, "Failed to acquire latest image", e)))
                    }
                }
            }
        }
    }

    /**
     * Under the controller's lock, completeApply runs even when no pendingListener is set; in that
     * case a warning is logged first.
     */
    override fun applyFlash() {
        val controller = target as ScreenFlashController
        synchronized(controller.lock) {
            if (controller.pendingListener == null) {
                Toolkit.logWarning("ScreenFlashWrapper", "apply: pendingListener is null!")
            }
            controller.completeApply()
        }
    }

    /**
     * Ignores the container and returns the target itself, cast to ComponentInstance.
     */
    override fun getHolder(container: ComponentSource): Any? {
        return target as ComponentInstance
    }

    /**
     * Kind 10 handles a key-event reply; any other kind handles the reply to a strong-reference
     * removal request.
     */
    override fun onReply(message: Any?) {
        when (kind) {
            10 -> {
                // The target is another MultiChannelHandler whose own target is the
                // KeyEventResponder, so the responder is reached through two levels.
                val handler = target as MultiChannelHandler
                // handled starts as false, so a null reply, or JSON without a readable boolean
                // "handled", reports the key as not handled.
                var handled = false
                if (message != null) {
                    try {
                        handled = (message as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                (handler.target as KeyEventResponder).onKeyEventHandled(handled)
            }
            else -> {
                // A list reply with more than one element is read as code, message and details,
                // and the identifier is logged. A non-list reply is logged as a channel failure. A
                // list with zero or one element logs nothing.
                val identifier = (target as ReferenceRemoval).identifier
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, errorMessage, details))
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
                    }
                } else {
                    Result.failure<Unit>(ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.", ""))
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
                }
            }
        }
    }

    /**
     * Dispatches method-channel calls by name onto MainActivity. Each branch either answers result
     * itself or hands it on through permissionCallback, pendingStopResult, requestScreenCapture,
     * startScreenRecording or the pause receiver; unknown names get notImplemented.
     */
    override fun onMethodCall(call: MethodInvocation, result: ResultCallback) {
        val mainActivity = target as MainActivity

        when (call.method) {
            "shareScreenRecording" -> {
                    // Without a path argument, mainActivity.lastRecordingPath is used as the path.
                    val pathArg = call.argument("path") as String? ?: mainActivity.lastRecordingPath
                    // Sharing is refused with RECORDING_ACTIVE while a screen recording runs,
                    // before the file is even looked at.
                    if (mainActivity.isRecording) {
                        result.error("RECORDING_ACTIVE", "请先停止录屏", null)
                    } else {
                        val videoFile = if (pathArg != null) File(pathArg) else null
                        // A missing path, a missing file and a zero-length file all give
                        // NO_RECORDING.
                        if(videoFile == null || !videoFile.exists() || videoFile.length() == 0L){
                            result.error("NO_RECORDING", "请先完成一次录屏", null)
                        }else{
                        try{
                            // FileProvider.d receives the activity, the authority packageName +
                            // ".fileprovider" and the file, and its result is shared as the stream
                            // URI; any exception here or from the chooser becomes SHARE_FAILED.
                            val uri = FileProvider.d(
                                mainActivity,
                                "${mainActivity.packageName}.fileprovider",
                                videoFile,
                            )
                            val share = Intent(Intent.ACTION_SEND).apply {
                                type = "video/mp4"
                                putExtra(Intent.EXTRA_STREAM, uri)
                                // The URI is set both as EXTRA_STREAM and as clip data, together
                                // with FLAG_GRANT_READ_URI_PERMISSION, so the receiving app is
                                // granted read access to it.
                                clipData = ClipData.newRawUri("训练视频", uri)
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            mainActivity.startActivity(Intent.createChooser(share, "分享训练视频"))
                            result.success(true)
                        }catch(ex: Exception){
                            result.error("SHARE_FAILED", ex.message ?: "无法分享", null)
                        }
                        }
                    }
            }
            "scheduleTrainingReminder" -> {
                // Defaults to 300 and is clamped to at least 1, so 0 or -5 becomes 1 and the alarm
                // fires one second from now.
                var seconds = (call.argument("seconds") as Int?) ?: 300
                if (seconds < 1) {
                    seconds = 1
                }
                // On Android 13 and later, a missing notification permission is requested, but the
                // alarm is scheduled anyway without waiting for the answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mainActivity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    mainActivity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 7101)
                }
                val manager = mainActivity.getSystemService(AlarmManager::class.java)
                // Scheduling again with the same request code and intent replaces the earlier
                // alarm rather than adding a second one; cancelTrainingReminder rebuilds the same
                // PendingIntent to cancel it.
                val reminderIntent = PendingIntent.getBroadcast(
                    mainActivity,
                    7101,
                    Intent(mainActivity, TrainingReminderReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // The multiplication is done in Long, so large second counts cannot overflow Int;
                // 300 gives the current time plus 300000 ms.
                val triggerAt = System.currentTimeMillis() + seconds * 1000L
                try {
                    // Before Android 12 no check is needed; from Android 12 on, without
                    // exact-alarm access the inexact setAndAllowWhileIdle is used instead.
                    val canExact = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) manager.canScheduleExactAlarms() else true
                    if (canExact) {
                        manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, reminderIntent)
                    } else {
                        manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, reminderIntent)
                    }
                    result.success(true)
                } catch (e: Exception) {
                    // If the chosen call throws, one inexact retry is made before REMINDER_FAILED
                    // is reported with the retry's message.
                    try {
                        manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, reminderIntent)
                        result.success(true)
                    } catch (retryException: Exception) {
                        result.error("REMINDER_FAILED", retryException.message, null)
                    }
                }
            }
            "cancelTrainingReminder" -> {
                mainActivity.getSystemService(AlarmManager::class.java).cancel(
                    PendingIntent.getBroadcast(
                        mainActivity,
                        7101,
                        Intent(mainActivity, TrainingReminderReceiver::class.java),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                // Also removes any shown notification with id 7101.
                mainActivity.getSystemService(NotificationManager::class.java).cancel(7101)
                result.success(true)
            }
            "play" -> {
                // A missing player gives PLAYER_UNAVAILABLE. A player that exists but is not
                // prepared still gets success, with no playback started and no event sent.
                val player = mainActivity.analyzerBridge.player as VideoPlayer?
                if (player != null) {
                    if (player.isPrepared) {
                        player.mediaPlayer?.start()
                        player.bridge.sendEvent(mapOf("ready" to true, "playing" to true))
                    }
                    result.success(null)
                } else {
                    result.error("PLAYER_UNAVAILABLE", "播放器尚未创建", null)
                }
            }
            "pause" -> {
                val player = mainActivity.analyzerBridge.player as VideoPlayer?
                if (player != null) {
                    // Pausing, and the playing=false event, happen only when the player is
                    // prepared and actually playing; otherwise the call still succeeds.
                    if (player.isPrepared && player.mediaPlayer?.isPlaying == true) {
                        player.mediaPlayer?.pause()
                        player.bridge.sendEvent(mapOf("ready" to true, "playing" to false))
                    }
                    result.success(null)
                } else {
                    result.error("PLAYER_UNAVAILABLE", "播放器尚未创建", null)
                }
            }
            "retryAnalyzer", "startMicrophoneAnalysis" -> {
                // With permission granted, the value from startMicrophoneAnalysis is returned.
                // Otherwise result is parked in permissionCallback while RECORD_AUDIO is
                // requested, and a second call while one is parked gets REQUEST_IN_PROGRESS.
                if (mainActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    result.success(mainActivity.startMicrophoneAnalysis())
                } else if (mainActivity.permissionCallback != null) {
                    result.error("REQUEST_IN_PROGRESS", "正在请求麦克风权限", null)
                } else {
                    mainActivity.permissionCallback = result
                    mainActivity.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), MainActivity.REQUEST_RECORD_AUDIO)
                }
            }
            "stopMicrophoneAnalysis" -> {
                mainActivity.microphoneAnalyzer.stop()
                result.success(true)
            }
            "startAudioRecording" -> {
                // Refused during screen recording or without microphone permission; unlike
                // startMicrophoneAnalysis, this branch does not request the permission.
                if (mainActivity.isRecording) {
                    result.error("SCREEN_RECORDING_ACTIVE", "请先停止视频录制", null)
                } else if (mainActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    result.error("AUDIO_PERMISSION", "请先允许麦克风权限", null)
                } else {
                    val audioDir = File(mainActivity.filesDir, "recordings").apply { mkdirs() }
                    // Each recording gets a new name from the wall-clock milliseconds and is
                    // placed under filesDir/recordings.
                    val audioFile = File(audioDir, "audio_${System.currentTimeMillis()}.wav")
                    val analyzer = mainActivity.microphoneAnalyzer
                    // A recording file is opened only if microphone analysis starts. The file is
                    // set up under fileLock so writers never see a half-initialised
                    // recording.
                    val started = if (analyzer.start()) {
                        synchronized(analyzer.fileLock) {
                            // Any earlier file is closed first, and stopped, the same flag
                            // setAudioRecordingPaused sets, is reset so a new recording does not
                            // start paused.
                            analyzer.closeFile()
                            analyzer.stopped.set(false)
                            try {
                                audioFile.parentFile?.mkdirs()
                                // Reserve room for the 44-byte WAV header.
                                val file = RandomAccessFile(audioFile, "rw")
                                // Held at once, so the catch below closes it if truncating or the
                                // header write fails.
                                analyzer.output = file
                                // setLength(0) drops old content, and 44 zero bytes are written as
                                // a placeholder header, so the file pointer ends at 44 while
                                // dataBytes starts at 0.
                                file.setLength(0)
                                file.write(ByteArray(44))
                                analyzer.outputFile = audioFile
                                analyzer.dataBytes = 0L
                                true
                            } catch (e: Exception) {
                                // closeFile releases the partly opened file. analyzer.start() is
                                // not undone, so analysis keeps running without a recording.
                                analyzer.closeFile()
                                false
                            }
                        }
                    } else {
                        false
                    }
                    if (started) {
                        result.success(true)
                    } else {
                        result.error("AUDIO_RECORDING_FAILED", "无法开始音频录制", null)
                    }
                }
            }
            "stopAudioRecording" -> {
                // finishFile yields the file to report, or null; on success the file's absolute
                // path is returned.
                val audioFile = mainActivity.microphoneAnalyzer.finishFile()
                // A file holding no more than the WAV header has no audio.
                if (audioFile != null && audioFile.exists() && audioFile.length() > 44L) {
                    result.success(audioFile.absolutePath)
                } else {
                    result.error("AUDIO_RECORDING_FAILED", "音频文件生成失败", null)
                }
            }
            "startDefaultScreenRecording" -> {
                // Passes true plus the call's arguments when they form a map; startScreenRecording
                // instead passes false and null.
                mainActivity.requestScreenCapture(result, true, call.arguments as? Map<*, *>)
            }
            "setAudioRecordingPaused" -> {
                // A missing paused argument counts as false, which resumes recording.
                mainActivity.microphoneAnalyzer.stopped.set(call.argument("paused") as Boolean? ?: false)
                result.success(true)
            }
            "startScreenRecording" -> {
                mainActivity.requestScreenCapture(result, false, null)
            }
            "cancelScreenRecording" -> {
                // Clears the stored capture result and crop state, then calls
                // startMicrophoneAnalysis, whose return value is ignored before success is
                // reported.
                mainActivity.pendingResultCode = null
                mainActivity.pendingResultData = null
                mainActivity.cropPending = false
                mainActivity.cropRegion = null
                mainActivity.startMicrophoneAnalysis()
                result.success(true)
            }
            "confirmScreenRecording" -> {
                // Missing crop values default to left 0, top 0, width 1 and height 1;
                // startScreenRecording receives result and is left to answer it.
                val left = (call.argument("left") as Double?) ?: 0.0
                val top = (call.argument("top") as Double?) ?: 0.0
                val width = (call.argument("width") as Double?) ?: 1.0
                val height = (call.argument("height") as Double?) ?: 1.0
                mainActivity.startScreenRecording(left, top, width, height, result)
            }
            "stopScreenRecording" -> {
                // A non-null pendingStopResult means a stop is already waiting for its
                // file, so a second stop is refused.
                if (mainActivity.pendingStopResult != null) {
                    result.error("STOP_IN_PROGRESS", "正在生成录屏文件", null)
                } else if (!mainActivity.isRecording) {
                    result.error("NOT_RECORDING", "当前没有正在进行的录屏", null)
                } else {
                        // result is stored before the stop intent is sent, so a second stop is
                        // refused while it waits. If startService throws, the field is cleared
                        // again so a later stop is not blocked.
                        mainActivity.pendingStopResult = result
                        val intent = Intent(mainActivity, ScreenRecordingService::class.java).apply {
                            action = ScreenRecordingService.ACTION_STOP_SCREEN_RECORDING
                        }
                        try {
                            mainActivity.startService(intent)
                        } catch (e: Exception) {
                            mainActivity.pendingStopResult = null
                            result.error("SCREEN_RECORDING_FAILED", e.message ?: "无法停止录屏", null)
                        }
                }
            }
            "setScreenRecordingPaused" -> {
                if (!mainActivity.isRecording) {
                    result.error("NOT_RECORDING", "当前未在录制", null)
                } else {
                    // callbackInvoked is shared by the timeout task, the receiver and the catch
                    // below; the catch answers only if its compareAndSet(false, true) succeeds.
                    val mainHandler = Handler(Looper.getMainLooper())
                    val callbackInvoked = AtomicBoolean(false)
                    val timeout = DeferredTask(callbackInvoked, result, 2)
                    val pauseReceiver = PauseResultReceiver(mainHandler, callbackInvoked, timeout, result)
                    // The 3-second timeout is posted before the intent is sent, so it is already
                    // armed even if the service never replies.
                    mainHandler.postDelayed(timeout, 3000L)
                    try {
                        val intent = Intent(mainActivity, ScreenRecordingService::class.java).apply {
                            action = ScreenRecordingService.ACTION_PAUSE_SCREEN_RECORDING
                            putExtra(ScreenRecordingService.EXTRA_PAUSED, call.argument("paused") as Boolean? ?: false)
                            putExtra(ScreenRecordingService.EXTRA_PAUSE_RECEIVER, pauseReceiver)
                        }
                        mainActivity.startService(intent)
                    } catch (e: Exception) {
                        // When sending fails, the timeout is removed and PAUSE_FAILED is sent only
                        // if nothing has answered result yet.
                        mainHandler.removeCallbacks(timeout)
                        if (callbackInvoked.compareAndSet(false, true)) result.error("PAUSE_FAILED", e.message, null)
                    }
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * The first message element is the identifier to remove. A successful removal replies with a
     * one-element list holding null, and any Throwable is wrapped into a three-element list of
     * code, message and details.
     */
    override fun handleMessage(message: Any?, reply: MessageReply) {
        val api = target as InstanceManagerApi
        val identifierArg = (message as List<*>)[0] as Long
        val wrapped: List<Any?> = try {
            api.registrar.instanceManager.remove(identifierArg, RemovalCallback(api))
            listOf(null)
        } catch (exception: Throwable) {
            if (exception is ChannelError) {
                // A ChannelError keeps its own code, message and details; any other throwable
                // gives its class simple name, its toString, and its cause plus stack trace.
                listOf(exception.code, exception.errorMessage, exception.details)
            } else {
                listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
            }
        }
        reply.send(wrapped)
    }
}
