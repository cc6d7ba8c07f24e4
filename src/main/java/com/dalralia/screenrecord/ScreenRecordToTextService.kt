/*
 * A foreground service records microphone audio into an AAC file in the app cache while a floating
 * view shows the elapsed seconds. When it stops, it hands the file's path to
 * ScreenRecordPendingStore and brings MainActivity forward. An intent from buildStartIntent starts
 * a recording only if the store reports none running, then opens an optional target app by URI. A
 * stop comes from ACTION_STOP or from the floating view's callback. The recorder, output file,
 * view and stopping flag are shared across these paths, and the failure, stop and destroy paths
 * each release the recorder and clear the store's recording state.
 */
package com.dalralia.screenrecord

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.dalralia.android.douyina.R
import com.dalralia.main.MainActivity
import java.io.File

class ScreenRecordToTextService : Service() {
    private var mediaRecorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var floatView: ScreenRecordFloatView? = null
    /**
     * Guards against a second stop, for example a view tap and an ACTION_STOP arriving together.
     * It is never reset, because the service stops itself afterwards.
     */
    private var isStopping = false
    private var startAtMs = 0L
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 1000 ms until the handler's callbacks are removed. Elapsed time is
     * counted from startAtMs with integer division, so 61500 ms shows 61 seconds.
     */
    private val ticker = object : Runnable {
        override fun run() {
            val elapsedSeconds = ((System.currentTimeMillis() - startAtMs) / 1000L).toInt()
            ScreenRecordPendingStore.updateRecordingHeartbeat(applicationContext)
            floatView?.updateElapsed(elapsedSeconds)
            mainHandler.postDelayed(this, 1000L)
        }
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // Promoted to foreground at creation, before any command is handled, so it is in place
        // whichever action arrives.
        startForeground(NOTIFICATION_ID, createNotification())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                val appScheme = intent.getStringExtra(EXTRA_APP_SCHEME)
                // A duplicate start is ignored while the store still reports a recording.
                if (!ScreenRecordPendingStore.isRecording(applicationContext)) {
                    runCatching {
                        startRecording(appScheme)
                    }.onFailure {
                        // If any step of startRecording throws, the view, recorder and store flag
                        // are undone and the service ends.
                        hideFloat()
                        releaseRecording()
                        ScreenRecordPendingStore.clearRecordingState(applicationContext)
                        stopSelf()
                    }
                }
            }

            ACTION_STOP -> {
                stopRecordingAndOpenApp()
            }
        }
        // Not restarted after its process is killed: the recording died with it, and a restart
        // would bring no intent and sit in the foreground recording nothing.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        hideFloat()
        releaseRecording()
        ScreenRecordPendingStore.clearRecordingState(applicationContext)
        super.onDestroy()
    }

    private fun startRecording(appScheme: String?) {
        val audioFile = createOutputFile()
        outputFile = audioFile

        val recorder = buildMediaRecorder(audioFile)
        recorder.start()

        // The store flag is set only after recorder.start has succeeded.
        ScreenRecordPendingStore.setRecording(applicationContext, true)
        showFloat()
        startAtMs = System.currentTimeMillis()
        floatView?.updateElapsed(0)
        // Posted after startAtMs is set, so the first tick also shows 0.
        mainHandler.post(ticker)
        // The target app opens last, after recording and the floating view are already running.
        openTargetApp(appScheme)
    }

    private fun stopRecordingAndOpenApp() {
        if (isStopping) return
        isStopping = true
        // The ticker is removed before the view is hidden, so no tick touches a discarded view.
        mainHandler.removeCallbacksAndMessages(null)
        hideFloat()
        val outputFile = outputFile

        // A failed stop leaves no usable recording
        val audioFile = runCatching {
            mediaRecorder?.stop()
            outputFile
        }.getOrNull()
        releaseRecording()
        ScreenRecordPendingStore.clearRecordingState(applicationContext)

        // Only an existing, non-empty file is published. A zero-length or failed recording leaves
        // no pending result, but the main app still opens.
        if (audioFile != null && audioFile.exists() && audioFile.length() > 0L) {
            ScreenRecordPendingStore.setPendingResult(applicationContext, audioFile.absolutePath)
        }

        openMainApp()
        stopSelf()
    }

    private fun buildMediaRecorder(audioFile: File): MediaRecorder {
        // On API 31 and above, the context-taking constructor is used; older versions use the
        // no-argument one.
        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(this)
        } else {
            MediaRecorder()
        }
        // Kept at once, so a failing prepare or start leaves it to releaseRecording.
        mediaRecorder = recorder

        // MediaRecorder requires this order: source, then format, then encoder and its parameters,
        // then the output file, then prepare. Audio is 128 kbps AAC at 44.1 kHz.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setAudioEncodingBitRate(128000)
        recorder.setAudioSamplingRate(44100)
        recorder.setOutputFile(audioFile.absolutePath)
        recorder.prepare()
        return recorder
    }

    private fun createOutputFile(): File {
        // Prefers the external cache and falls back to internal cache when the external one is
        // null.
        val baseDir = externalCacheDir ?: cacheDir
        val outputDir = File(baseDir, "float_audio_to_text").apply { mkdirs() }
        // Names carry the current millisecond, so successive recordings get distinct files.
        return File(outputDir, "float_audio_${System.currentTimeMillis()}.m4a")
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "悬浮录音转文字",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "悬浮录音转文字录制中"
        }

        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    private fun createNotification(): Notification {
        // Tapping the notification opens MainActivity. The pending intent is immutable.
        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("悬浮录音转文字进行中")
            .setContentText("点击悬浮按钮结束录音并开始转文字")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .build()
    }

    private fun showFloat() {
        if (floatView == null) {
            // The view's callback routes into the same stop path, where isStopping absorbs
            // repeated taps.
            floatView = ScreenRecordFloatView(applicationContext) {
                stopRecordingAndOpenApp()
            }
        }

        floatView?.show()
    }

    private fun hideFloat() {
        floatView?.hide()
        // Nulled so the next showFloat builds a fresh view.
        floatView = null
    }

    private fun openTargetApp(appScheme: String?) {
        // A null or blank scheme opens nothing.
        val scheme = appScheme?.trim().orEmpty()
        if (scheme.isEmpty()) return

        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }.onFailure {
            // 目标 App 打不开时，仍允许继续录音和停止结束后回到主页面。
        }
    }

    private fun openMainApp() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a service context. CLEAR_TOP removes
            // activities above an existing MainActivity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
    }

    private fun releaseRecording() {
        // Reset and release are wrapped separately, so a throwing reset still lets release run.
        // Nulling the field makes repeat calls no-ops.
        runCatching {
            mediaRecorder?.reset()
        }
        runCatching {
            mediaRecorder?.release()
        }
        mediaRecorder = null
    }

    companion object {
        const val ACTION_START = "com.dalralia.screenrecord.START"
        const val ACTION_STOP = "com.dalralia.screenrecord.STOP"

        private const val EXTRA_APP_SCHEME = "app_scheme"
        private const val CHANNEL_ID = "screen_record_to_text"
        private const val NOTIFICATION_ID = 2002

        /**
         * Callers start the service with this intent; the scheme may be null.
         */
        fun buildStartIntent(context: Context, appScheme: String?): Intent {
            return Intent(context, ScreenRecordToTextService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_APP_SCHEME, appScheme)
            }
        }
    }
}
