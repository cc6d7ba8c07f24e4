/*
 * Keeps a floating icon on screen as a foreground service and turns a tap on it into a clipboard
 * link parse followed by file downloads. Three sources can hide the icon: the screen-off receiver,
 * the do-not-disturb schedule checked every minute, and a temp-hide flag persisted in
 * QuickFloatConfig. Any path that shows the icon again must clear all three, so the icon comes
 * back only when the screen is on, the schedule allows it, and the user has not temp-hidden it. A
 * tap runs handleAction, then handleDownloadMaterial, which runs the guards, then
 * doDownloadMaterial, which parses in lifecycleScope and queues files on downloadHelper. The
 * DownloadListener callbacks then drive the icon's ring, badge and dock state.
 */
package com.dalralia.quickfloat.service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import com.dalralia.android.douyina.R
import com.dalralia.quickfloat.QuickFloatManager
import com.dalralia.quickfloat.api.ApiConstants
import com.dalralia.quickfloat.api.SourceParseApi
import com.dalralia.quickfloat.api.SourceParseResult
import com.dalralia.quickfloat.config.QuickFloatConfig
import com.dalralia.quickfloat.download.DownloadManagerHelper
import com.dalralia.quickfloat.utils.ClipboardHelper
import com.dalralia.quickfloat.utils.TokenHelper
import com.dalralia.quickfloat.view.QuickFloatIconView
import com.dalralia.quickfloat.view.QuickFloatIconView.QuickFloatAction
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule

import java.util.Calendar

import kotlinx.coroutines.launch

/**
 * 悬浮下载助手前台服务
 *
 * 管理 QuickFloatIconView 的生命周期
 * 支持 DND 时段限制（非工作显示时段自动隐藏）和息屏/亮屏自动隐藏/恢复
 * 支持系统任务上滑杀进程后自动重启（onTaskRemoved）
 * 处理 RN 端发来的恢复临时隐藏 Intent
 */
class QuickFloatService : LifecycleService(), DownloadManagerHelper.DownloadListener {

    /**
     * NOTIFICATION_ID and CHANNEL_ID tie startForeground to the channel created in
     * createNotificationChannel, so both must keep naming the same channel.
     */
    companion object {
        private const val TAG = "QuickFloatService"
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "quickfloat_channel"

        /** RN 端发送恢复临时隐藏的 Intent action */
        const val ACTION_RESTORE_TEMP_HIDE = "com.dalralia.quickfloat.RESTORE_TEMP_HIDE"
        /** RN 端发送临时隐藏的 Intent action */
        const val ACTION_TEMP_HIDE = "com.dalralia.quickfloat.TEMP_HIDE"
        /** RN 端行为设置变更：通知 Service 刷新行为配置 */
        const val ACTION_BEHAVIOR_CHANGED = "com.dalralia.quickfloat.BEHAVIOR_CHANGED"
        /** RN 端入口变更：通知 Service 刷新入口 */
        const val ACTION_ENTRIES_CHANGED = "com.dalralia.quickfloat.ENTRIES_CHANGED"
        /**
         * Event name emitted through RCTDeviceEventEmitter, so JS listeners must subscribe with
         * exactly this string.
         */
        private const val EVENT_QUICK_FLOAT_STATE_CHANGED = "quickfloat_state_changed"
    }

    /**
     * Created together with downloadHelper in showFloatIcon and nulled together in hideFloatIcon.
     * Null means no view exists, which onStartCommand uses to choose between creating the view and
     * calling show().
     */
    var floatIconView: QuickFloatIconView? = null
    /**
     * Built with this service as its listener, so every download callback below comes from this
     * instance.
     */
    var downloadHelper: DownloadManagerHelper? = null
    /**
     * Set only after every guard in handleDownloadMaterial passes. It is cleared as soon as the
     * parse returns or throws, not when downloads finish.
     */
    var isProcessing = false  // 防止重复触发解析

    // 息屏状态跟踪
    private var isScreenOff = false
    /**
     * Held so unregisterScreenReceiver can remove the exact instance that was registered.
     */
    private var screenReceiver: BroadcastReceiver? = null

    // 定时 DND 检查（每分钟检查一次）
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so cancelDndCheck can remove the self-reposting runnable from mainHandler.
     */
    private var dndCheckRunnable: Runnable? = null
    /**
     * The timer catches a schedule boundary up to one minute late. Screen-on, restore and start
     * commands also run checkDndState directly.
     */
    private val DND_CHECK_INTERVAL_MS = 60_000L // 1 分钟

    // DND 时段隐藏标记（区分 DND 隐藏和临时隐藏/息屏隐藏）
    private var isHiddenByDnd = false

    /**
     * The order matters here. Config is initialised before anything reads it, and the channel
     * exists before startForeground posts a notification on it. checkDndState runs before the
     * first show, so an icon is never created during a DND period. In that case floatIconView is
     * still null, so the hide is a no-op and only isHiddenByDnd is set.
     */
    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
        try {
            QuickFloatConfig.init(applicationContext)
            createNotificationChannel()
            startForeground(NOTIFICATION_ID, createNotification())
            registerScreenReceiver()
            checkDndState()  // 检查当前是否在 DND 时段
            if (!isHiddenByDnd && !QuickFloatConfig.isTempHidden()) {
                showFloatIcon()
            }
            // The first timed check runs 60 s after creation, because onCreate already did an
            // immediate check.
            scheduleDndCheck()  // 启动定时 DND 检查
        } catch (e: Exception) {
            Log.e(TAG, "onCreate error", e)
        }
    }

    /**
     * The four actions below each return early. Any other intent falls through to the general
     * restore path, including a plain start and the null intent of a sticky restart.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        try {
            Log.d(TAG, "onStartCommand: action=${intent?.action}")

            // 处理 RN 端发来的指令
            when (intent?.action) {
                ACTION_RESTORE_TEMP_HIDE -> {
                    Log.d(TAG, "RN 触发恢复临时隐藏")
                    // The persisted flag is cleared first, so the screen-on receiver and later DND
                    // checks also treat the icon as no longer temp-hidden.
                    QuickFloatConfig.setTempHidden(false)
                    // 临时隐藏期间可能跨越 DND 边界，先检查 DND 状态
                    checkDndState()
                    if (!isHiddenByDnd) {
                        // showFloatIcon still checks the master switch, while show() on an
                        // existing view does not.
                        if (floatIconView == null) {
                            showFloatIcon()
                        } else {
                            floatIconView?.show()
                        }
                    }
                    return START_STICKY
                }
                ACTION_TEMP_HIDE -> {
                    Log.d(TAG, "RN 触发临时隐藏")
                    QuickFloatConfig.setTempHidden(true)
                    // The view is only hidden, not discarded, so a later restore takes the show()
                    // branch.
                    floatIconView?.hide()
                    return START_STICKY
                }
                ACTION_BEHAVIOR_CHANGED -> {
                    // 行为设置变更：刷新行为配置，并重新检查 DND 时段
                    floatIconView?.refreshBehaviorConfig()
                    // checkDndState acts only on a change in DND state, so this hides or restores
                    // the icon only if the new schedule crosses the current time.
                    checkDndState()
                    return START_STICKY
                }
                ACTION_ENTRIES_CHANGED -> {
                    // 入口变更：刷新入口
                    floatIconView?.refreshEntries()
                    return START_STICKY
                }
            }

            // Example: the service is started during DND and is not temp-hidden. isHiddenByDnd
            // becomes true and nothing is shown. The first minute tick outside the period then
            // clears the flag and calls showFloatIcon.
            checkDndState()
            if (floatIconView == null) {
                if (!isHiddenByDnd && !QuickFloatConfig.isTempHidden()) {
                    showFloatIcon()
                }
            } else if (!QuickFloatConfig.isTempHidden() && !isHiddenByDnd) {
                floatIconView?.show()
            }
        } catch (e: Exception) {
            Log.e(TAG, "onStartCommand error", e)
        }
        // START_STICKY asks the system to recreate the service after killing it, with a null
        // intent that reaches the fall-through path above.
        return START_STICKY
    }

    /**
     * The receiver and DND runnable are removed before the icon is discarded. Both run on the main
     * thread like onDestroy, so neither can recreate the view after hideFloatIcon nulls it.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        try {
            unregisterScreenReceiver()
            cancelDndCheck()
            hideFloatIcon()
        } catch (e: Exception) {
            Log.e(TAG, "onDestroy error", e)
        }
        super.onDestroy()
    }

    /**
     * 当应用任务被系统上滑杀死时（如最近任务上滑移除），安排一个闹钟 1 秒后重启服务
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        try {
            // With the master switch off, no restart is scheduled, so swiping the task away leaves
            // the service stopped.
            if (!QuickFloatConfig.isEnabled()) {
                Log.d(TAG, "onTaskRemoved: 悬浮下载已关闭，不调度重启服务")
                super.onTaskRemoved(rootIntent)
                return
            }
            Log.d(TAG, "onTaskRemoved - 尝试重启服务")
            // The restart intent has no action, so the new onStartCommand runs the general restore
            // path.
            val restartIntent = Intent(applicationContext, QuickFloatService::class.java)
            // FLAG_ONE_SHOT lets the pending intent fire only once. Request code 1 keeps it apart
            // from the notification's activity intent.
            val pi = PendingIntent.getService(
                this, 1, restartIntent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // ELAPSED_REALTIME does not wake the device, so while asleep the restart is delayed
            // until wake-up. set() is also inexact, so 1000 ms is a lower bound.
            alarm.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                pi
            )
        } catch (e: Exception) {
            Log.e(TAG, "onTaskRemoved error", e)
        }
        super.onTaskRemoved(rootIntent)
    }

    // ========== DownloadListener 回调 ==========

    override fun onDownloadStarted(downloadId: Long) {
        // The icon is undocked and the ring shown before the badge count, so the first download is
        // visible even if the icon was docked at the edge.
        try {
            Log.d(TAG, "下载开始: $downloadId, 当前下载数: ${downloadHelper?.getDownloadCount()}")
            floatIconView?.undockNow()
            floatIconView?.ensureDownloadRingVisible()  // 确保环形指示器可见
            // A null helper makes the count null, which is shown as a badge of 0.
            floatIconView?.updateDownloadBadge(downloadHelper?.getDownloadCount() ?: 0)
        } catch (e: Exception) {
            Log.e(TAG, "onDownloadStarted error", e)
        }
    }

    /**
     * The same progress value goes to the ring whatever downloadId reports it, so several parallel
     * downloads share one ring.
     */
    override fun onProgressUpdate(downloadId: Long, progress: Int) {
        try {
            floatIconView?.updateDownloadProgress(progress)
        } catch (e: Exception) {
            Log.e(TAG, "onProgressUpdate error", e)
        }
    }

    /**
     * Only successful callbacks count toward the non-VIP trial, once per finished file. So a post
     * with three images can add up to three.
     */
    override fun onDownloadComplete(downloadId: Long, success: Boolean) {
        try {
            // 单次下载成功时记录一次非 VIP 的试用次数
            if (success) {
                QuickFloatConfig.init(applicationContext)
                QuickFloatConfig.recordTrialSuccessIfNonVip()
            }
            Log.d(TAG, "下载完成: $downloadId, 成功: $success, 剩余: ${downloadHelper?.getDownloadCount()}")
            // 角标即时更新
            floatIconView?.updateDownloadBadge(downloadHelper?.getDownloadCount() ?: 0)
            // A count of zero means this was the last active download. If downloadHelper is null,
            // the count is null rather than 0, so the branch is skipped.
            if (downloadHelper?.getDownloadCount() == 0) {
                // 所有下载结束时：最后一件成功则播放成功反馈，否则清除下载环
                if (success) floatIconView?.playDownloadSuccessFeedback()
                else floatIconView?.clearDownloadRing()
                // 自动 dock（由 doneAutoDock 配置控制）
                if (QuickFloatConfig.getBehaviorConfig().doneAutoDock) {
                    // Example: three files where the first fails and the last succeeds. That ends
                    // with success feedback, because only the final callback's success is checked.
                    floatIconView?.dockNow()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "onDownloadComplete error", e)
        }
    }

    // ========== Notification ==========

    private fun createNotificationChannel() {
        // IMPORTANCE_LOW keeps the ongoing service notification silent. Calling this again with
        // the same CHANNEL_ID does not create a second channel.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "悬浮下载助手",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "悬浮下载助手运行中"
            setShowBadge(false)
        }
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(channel)
    }

    /**
     * Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT reuses request code 0 and
     * replaces any earlier extras.
     */
    private fun createNotification(): Notification {
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, com.dalralia.main.MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("悬浮下载助手")
            .setContentText("点击悬浮球快速下载素材")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    // ========== FloatIcon ==========

    private fun showFloatIcon() {
        // The master switch gates both creating and showing the icon. The view and helper are
        // built only when no view exists, so an existing helper and its active downloads are kept.
        try {
            // 总开关关闭时不显示
            if (!QuickFloatConfig.isEnabled()) {
                Log.d(TAG, "showFloatIcon: 悬浮下载总开关已关，不显示悬浮球")
                return
            }
            if (floatIconView == null) {
                downloadHelper = DownloadManagerHelper(this, this)
                floatIconView = QuickFloatIconView(this) { action -> handleAction(action) }
            }
            floatIconView?.show()
        } catch (e: Exception) {
            Log.e(TAG, "showFloatIcon error", e)
        }
    }

    /**
     * Only onDestroy calls this. Every other hide path calls floatIconView.hide() and keeps both
     * objects alive.
     */
    private fun hideFloatIcon() {
        try {
            floatIconView?.hide()
            floatIconView = null
            downloadHelper?.cleanup()
            downloadHelper = null
        } catch (e: Exception) {
            Log.e(TAG, "hideFloatIcon error", e)
        }
    }

    /**
     * The method returns silently when the application is not a ReactApplication or no React
     * context is active. JS then misses the event, though the flag stays persisted in
     * QuickFloatConfig.
     */
    private fun emitQuickFloatStateChanged(enabled: Boolean, tempHidden: Boolean) {
        try {
            val application = application as? ReactApplication ?: run {
                Log.w(TAG, "emitQuickFloatStateChanged: Application 非 ReactApplication")
                return
            }
            val reactContext = application.reactHost?.currentReactContext as? ReactApplicationContext
            if (reactContext == null) {
                Log.w(TAG, "emitQuickFloatStateChanged: ReactContext 未就绪")
                return
            }
            val payload = Arguments.createMap().apply {
                putBoolean("enabled", enabled)
                putBoolean("tempHidden", tempHidden)
            }
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(EVENT_QUICK_FLOAT_STATE_CHANGED, payload)
        } catch (e: Exception) {
            Log.e(TAG, "emitQuickFloatStateChanged error", e)
        }
    }

    // ========== Action Handling ==========

    private fun handleAction(action: QuickFloatAction) {
        // TEMP_HIDE and CLOSE start from the icon itself, so they report the new state to JS. The
        // matching ACTION_TEMP_HIDE intent branch does not emit.
        when (action) {
            QuickFloatAction.DOWNLOAD_MATERIAL -> {
                Log.d(TAG, "下载素材")
                handleDownloadMaterial()
            }
            QuickFloatAction.TEMP_HIDE -> {
                Log.d(TAG, "临时隐藏")
                QuickFloatConfig.setTempHidden(true)
                floatIconView?.hide()
                emitQuickFloatStateChanged(true, true)
            }
            QuickFloatAction.CLOSE -> {
                Log.d(TAG, "关闭悬浮球")
                // The Toast is posted through mainHandler, so it is shown on the main looper
                // whatever thread runs the callback.
                mainHandler.post {
                    Toast.makeText(applicationContext, "已关闭，可在悬浮下载设置中重新开启", Toast.LENGTH_LONG).show()
                }
                // The service is stopped before the event is emitted. Emission still works because
                // it only needs the application and its React context.
                QuickFloatManager.stopService(this)
                emitQuickFloatStateChanged(false, false)
            }
        }
    }

    /**
     * The guards run in this order: a parse already running, then clipboard content, then a link,
     * then login, then the trial limit. Only when all pass does processing start.
     */
    private fun handleDownloadMaterial() {
        try {
            // A second tap while a parse runs is ignored, with no feedback to the user.
            if (isProcessing) return

            val clipboardText = ClipboardHelper.getClipboardText(this)
            Log.d(TAG, "剪贴板原始内容: $clipboardText")

            val url = if (!clipboardText.isNullOrEmpty()) ClipboardHelper.extractUrl(clipboardText) else null

            // The two cases get different hints: text without a recognisable link shows a bubble,
            // and an empty clipboard shows its own hint.
            if (url.isNullOrEmpty()) {
                if (!clipboardText.isNullOrEmpty()) {
                    floatIconView?.showBubble("未识别到链接，请复制正确的视频链接")
                    Log.w(TAG, "剪贴板无法识别为链接: ${clipboardText.take(200)}")
                } else {
                    floatIconView?.showEmptyClipboardHint()
                }
                return
            }

            // 判断登录状态
            if (!ApiConstants.isLoggedIn) {
                floatIconView?.showBubble("请先登录", 4000) {
                    openScreen("login")
                }
                return
            }

            // 非会员本地试用 10 次
            QuickFloatConfig.init(applicationContext)
            // VIP users skip the limit. A non-VIP count of 9 still allows a tap, while 10 or more
            // blocks it with a Toast and leaves the clipboard untouched.
            if (!QuickFloatConfig.isVipFromRn() && QuickFloatConfig.getTrialSuccessCount() >= 10) {
                mainHandler.post { 
                    Toast.makeText(applicationContext, "试用次数已用完，开通会员后可继续使用悬浮下载", Toast.LENGTH_LONG).show()
                }
                return
            }

            // Set only after all guards pass, because the early returns above never reset it.
            isProcessing = true

            // 已拿到 url，清空剪贴板
            ClipboardHelper.clearClipboard(this)

            // 提示已识别链接并进入加载状态
            floatIconView?.notifyClipboardLinkRecognized()
            floatIconView?.showLoading()

            Log.d(TAG, "开始解析链接: $url")

            // This returns at once, because the parse runs in a coroutine and isProcessing is
            // cleared there.
            doDownloadMaterial(url)
        } catch (e: Exception) {
            Log.e(TAG, "handleDownloadMaterial error", e)
            // This catch only covers the synchronous steps. Coroutine failures are handled in
            // doDownloadMaterial.
            isProcessing = false
            floatIconView?.hideLoading()
        }
    }

    private fun doDownloadMaterial(url: String) {
        // The download-type config is read once, before the parse, so a change made during the
        // parse does not affect this request.
        val downloadType = QuickFloatConfig.getDownloadTypeConfig()

        // lifecycleScope ties the parse to the service lifecycle, so it is cancelled when the
        // service is destroyed.
        lifecycleScope.launch {
            try {
                val result = SourceParseApi.parseSingle(url)
                // Cleared right after the parse returns, so a new tap can start another parse
                // while this one's files are still downloading.
                isProcessing = false

                if (!result.success) {
                    // 解析失败：结束加载并分类处理
                    floatIconView?.hideLoading()
                    handleParseFailure(result)
                    return@launch
                }

                // A successful parse with no media only ends the loading state, and the user sees
                // no message.
                if (result.videos.isEmpty() && result.images.isEmpty()) {
                    floatIconView?.hideLoading() // 解析成功但无素材
                    Log.d(TAG, "没有找到可下载的素材")
                    return@launch
                }

                // 解析成功 → 变形为环形下载进度指示器
                floatIconView?.transitionToDownloadRing()

                // 根据配置下载素材
                var downloadCount = 0

                // 下载视频
                if (downloadType.video && result.videos.isNotEmpty()) {
                    // Only the first video and its cover are used. Names take the first 20
                    // characters of result.text, or a fallback word, plus the current
                    // milliseconds, for example "caption_<millis>.mp4".
                    val videoInfo = result.videos.first()
                    val text = result.text?.take(20) ?: "视频"
                    val fileName = "${text}_${System.currentTimeMillis()}.mp4"
                    downloadHelper?.downloadFile(videoInfo.url, fileName)
                    downloadCount++
                }

                // 下载封面
                if (downloadType.cover && result.videos.isNotEmpty()) {
                    // The cover is tied to the first video, so a post with only images never
                    // downloads a cover.
                    val cover = result.videos.first().cover
                    if (!cover.isNullOrEmpty()) {
                        val text = result.text?.take(20) ?: "封面"
                        val fileName = "${text}_cover_${System.currentTimeMillis()}.jpg"
                        downloadHelper?.downloadFile(cover, fileName)
                        downloadCount++
                    }
                }

                // 下载图片
                if (downloadType.images && result.images.isNotEmpty()) {
                    // The 1-based index keeps names apart when several images get the same
                    // millisecond value, for example "caption_2_<millis>.jpg".
                    result.images.forEachIndexed { index, imageInfo ->
                        val text = result.text?.take(20) ?: "图片"
                        val fileName = "${text}_${index + 1}_${System.currentTimeMillis()}.jpg"
                        downloadHelper?.downloadFile(imageInfo.url, fileName)
                        downloadCount++
                    }
                }

                // The count includes calls made on a null downloadHelper, so it records requests
                // issued here rather than downloads started.
                Log.d(TAG, "发起下载: $downloadCount 个文件")

            } catch (e: Exception) {
                // Any exception from the parse or from queuing lands here. It clears loading and
                // processing and shows one generic bubble.
                Log.e(TAG, "解析异常", e)
                floatIconView?.hideLoading()
                isProcessing = false
                floatIconView?.showBubble("解析失败，请稍后重试")
            }
        }
    }

    /**
     * 处理解析失败：按失败类型分类引导
     */
    internal fun handleParseFailure(result: SourceParseResult) {
        // The 4000 ms bubbles carry a tap action that opens the login or purchase screen, while
        // PARSE_FAILED only shows the message. NONE does nothing.
        when (result.failType) {
            SourceParseResult.FailType.NEED_LOGIN -> {
                // 登录失效：清除 token 并引导登录
                TokenHelper.clearToken()
                floatIconView?.showBubble("登录已失效，请重新登录", 4000) { openScreen("login") }
            }
            SourceParseResult.FailType.CREDITS_NOT_ENOUGH -> {
                // 积分不足 → 引导购买
                floatIconView?.showBubble(result.message, 4000) { openScreen("purchase") }
            }
            SourceParseResult.FailType.NEED_VIP -> {
                // 需要会员 → 引导购买
                floatIconView?.showBubble(result.message, 4000) { openScreen("purchase") }
            }
            SourceParseResult.FailType.PARSE_FAILED -> {
                // 解析失败 → 仅展示提示
                floatIconView?.showBubble(result.message)
            }
            SourceParseResult.FailType.NONE -> {}
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context. CLEAR_TOP
     * reuses an existing MainActivity, and the target screen goes in the "navigate_to" extra.
     */
    private fun openScreen(navigateTo: String) {
        try {
            val intent = Intent(this, com.dalralia.main.MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("navigate_to", navigateTo)
            startActivity(intent)
            Log.d(TAG, "打开页面: $navigateTo")
        } catch (e: Exception) {
            Log.e(TAG, "打开页面失败: $navigateTo", e)
        }
    }

    // ========== 息屏/亮屏检测 ==========

    private fun registerScreenReceiver() {
        // Screen-off hides the icon without touching the temp or DND flags. Screen-on restores it
        // only when it is not temp-hidden and not in DND, so state changed while the screen was
        // off is respected.
        try {
            screenReceiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context?, intent: Intent?) {
                    when (intent?.action) {
                        Intent.ACTION_SCREEN_OFF -> {
                            isScreenOff = true
                            Log.d(TAG, "息屏 → 隐藏悬浮球")
                            floatIconView?.hide()
                        }
                        Intent.ACTION_SCREEN_ON -> {
                            isScreenOff = false
                            Log.d(TAG, "亮屏 → 恢复悬浮球")
                            if (QuickFloatConfig.isTempHidden()) {
                                // 临时隐藏中不自动恢复
                                Log.d(TAG, "临时隐藏中，跳过恢复")
                            } else {
                                // 息屏期间可能跨越 DND 边界，先检查状态
                                checkDndState()
                                if (!isHiddenByDnd) {
                                    showFloatIcon()
                                }
                            }
                        }
                    }
                }
            }
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_SCREEN_ON)
            }
            // SCREEN_ON and SCREEN_OFF reach only receivers registered at runtime, which is why
            // this is done in code and not in the manifest.
            registerReceiver(screenReceiver, filter)
        } catch (e: Exception) {
            Log.e(TAG, "registerScreenReceiver error", e)
        }
    }

    private fun unregisterScreenReceiver() {
        try {
            // The field is cleared after unregistering, so a second call does nothing.
            screenReceiver?.let { unregisterReceiver(it) }
            screenReceiver = null
        } catch (e: Exception) {
            Log.e(TAG, "unregisterScreenReceiver error", e)
        }
    }

    // ========== DND 时段检测 ==========

    /**
     * 启动定时 DND 检查（每 1 分钟）
     */
    private fun scheduleDndCheck() {
        // Cancelling first keeps repeated calls from starting two parallel chains. The runnable
        // reposts itself after each check until cancelDndCheck removes it.
        cancelDndCheck()
        dndCheckRunnable = object : Runnable {
            override fun run() {
                checkDndState()
                mainHandler.postDelayed(this, DND_CHECK_INTERVAL_MS)
            }
        }
        mainHandler.postDelayed(dndCheckRunnable!!, DND_CHECK_INTERVAL_MS)
    }

    private fun cancelDndCheck() {
        dndCheckRunnable?.let { mainHandler.removeCallbacks(it) }
        dndCheckRunnable = null
    }

    /**
     * 检查当前是否处于 DND 免打扰时段
     *
     * 进入 DND 时段 → 隐藏悬浮球
     * 离开 DND 时段 → 恢复悬浮球（未息屏、未临时隐藏且总开关开启时）
     */
    private fun checkDndState() {
        // The check acts only on transitions, with isHiddenByDnd holding the previous result.
        // Example: at 22:00, in period with the flag false, it sets the flag and hides. At 22:01
        // nothing happens. At 08:00, out of period with the flag true, it clears the flag and
        // shows. DAY_OF_WEEK passes Calendar's 1 = Sunday … 7 = Saturday unchanged.
        try {
            val calendar = Calendar.getInstance()
            val weekday = calendar.get(Calendar.DAY_OF_WEEK)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)

            val inDndPeriod = QuickFloatConfig.isInDndPeriod(weekday, hour, minute)

            if (inDndPeriod && !isHiddenByDnd) {
                // 进入 DND 时段
                isHiddenByDnd = true
                Log.d(TAG, "非工作显示时段 → 隐藏悬浮球")
                // The view is only hidden and kept, so leaving DND can show it again without
                // rebuilding it or losing downloads.
                floatIconView?.hide()
            } else if (!inDndPeriod && isHiddenByDnd) {
                // 离开 DND 时段
                isHiddenByDnd = false
                Log.d(TAG, "进入工作显示时段 → 恢复悬浮球")
                // 只有全局开关开启且未临时隐藏时才恢复
                if (!isScreenOff && QuickFloatConfig.isEnabled() && !QuickFloatConfig.isTempHidden()) {
                    showFloatIcon()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "checkDndState error", e)
        }
    }
}
