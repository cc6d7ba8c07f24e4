/*
 * Loads, caches and shows a full-screen video ad through the ad SDK for a React Native module,
 * reporting each outcome to JavaScript as a named event. All load state lives in the companion
 * object, so every instance shares one cached ad, one in-flight load, one waiting-show flag and
 * one ad parked for the host activity. A show uses the cached ready ad, or joins a matching
 * in-flight load by marking a waiting request, or else starts a new load with the request already
 * marked. When the load finishes, the listener either caches the ad or shows it. Showing parks the
 * ad under a lock and starts ChapingAdActivity, which claims it with takePendingFullScreenAd and
 * the same unit ID.
 */
package com.dalralia.elnoto.chaping

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.dalralia.elnoto.ChapingAdActivity
import com.dalralia.elnoto.FullScreenAdHostTracker
import com.dalralia.elnoto.ElnoToAd
import com.dalralia.elnoto.applyFullScreenVideoLowDisturbance
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.facebook.react.bridge.ReactApplicationContext

class Chaping(private val context: ReactApplicationContext, private val adUnitId: String) {

    companion object {
        private const val TAG = "Chaping"
        /**
         * cachedAdId is set when a load starts, not when it ends, so it also names the unit that
         * owns the in-flight load; both load callbacks compare it with their own unit to drop
         * loads that were taken over.
         */
        private var cachedAd: TTFullScreenVideoAd? = null
        private var cachedAdId: String? = null
        /** 正在预加载中（loadFullScreenVideoAd 已调用、onFullScreenVideoCached 未回调） */
        private var isPreloading: Boolean = false
        /** 是否有等待展示的请求（用户已点击但预加载未完成） */
        private var pendingShow: Boolean = false
        /** 发起加载的实例，素材下载完成后由它执行待展示请求 */
        private var currentInstance: Chaping? = null

        /** 等待 [com.dalralia.elnoto.ChapingAdActivity] 取走并展示的插屏广告 */
        private var pendingFullScreenAd: TTFullScreenVideoAd? = null
        private var pendingFullScreenAdUnitId: String? = null
        /**
         * Guards only the two pending fields; the other companion fields are read and written
         * without it.
         */
        private val pendingAdLock = Any()

        /**
         * Hands the parked ad over once. On a match it clears both fields and returns the ad, so a
         * second call returns null.
         */
        fun takePendingFullScreenAd(expectedUnitId: String): TTFullScreenVideoAd? {
            synchronized(pendingAdLock) {
                val ad = pendingFullScreenAd
                if (ad == null) {
                    Log.e(TAG, "takePending: pending 为空（已消费或未设置） expectedUnitId=$expectedUnitId")
                    return null
                }
                // On a mismatch the ad stays parked, and showAdInternal keeps refusing new shows
                // until it is claimed or cleared.
                if (pendingFullScreenAdUnitId != expectedUnitId) {
                    Log.e(TAG, "takePending: 广告位不匹配 expected=$expectedUnitId pendingId=$pendingFullScreenAdUnitId")
                    return null
                }
                pendingFullScreenAd = null
                pendingFullScreenAdUnitId = null
                return ad
            }
        }

        /**
         * Used when the activity cannot be started, so the parked ad does not block every later
         * show.
         */
        private fun clearPendingFullScreenAd() {
            synchronized(pendingAdLock) {
                pendingFullScreenAd = null
                pendingFullScreenAdUnitId = null
            }
        }

        /**
         * For example, with an ad cached for unit "A", asking about "B" returns false without
         * querying the SDK.
         */
        fun isReady(adId: String): Boolean {
            // 检查缓存是否存在且广告位 ID 匹配且广告已就绪
            if (cachedAd == null || cachedAdId != adId) {
                return false
            }

            return cachedAd?.mediationManager?.isReady == true
        }

        /**
         * Destroys the ad's mediation manager before dropping the references. The in-flight flags
         * and the parked ad are left untouched.
         */
        fun clearCache() {
            cachedAd?.mediationManager?.destroy()
            cachedAd = null
            cachedAdId = null
        }
    }

    /**
     * Set on skip and reset on show and on close, so onAdClose can hold back onChapingClosed after
     * a skip.
     */
    private var wasSkipped = false
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    private var adNative: TTAdNative? = null

    private fun createAdNativeLoader(): TTAdNative {
        val act = context.currentActivity
        if (act == null) {
            Log.w(TAG, "createAdNative: currentActivity 为空，文档建议使用 Activity，已降级为 Application Context")
        }

        return TTAdSdk.getAdManager().createAdNative(act ?: context)
    }

    /**
     * The preload path and the show path both build the same vertical slot, with low-disturbance
     * mediation settings and bid notification.
     */
    private fun buildFullScreenAdSlot(): AdSlot =
        AdSlot.Builder()
            .setCodeId(adUnitId)
            .setOrientation(TTAdConstant.VERTICAL)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .applyFullScreenVideoLowDisturbance()
                    .setBidNotify(true)
                    .build(),
            )
            .build()

    /**
     * One listener per instance, but it writes shared companion state; adUnitId here is the unit
     * of the instance that started the load.
     */
    private val fullScreenVideoAdListener = object : TTAdNative.FullScreenVideoAdListener {
        override fun onError(code: Int, message: String?) {
            Log.e(TAG, "❌ [插屏广告] 加载失败: code=$code, message=$message")
            // A load that a later request for another unit took over no longer owns the shared state.
            if (cachedAdId != adUnitId) return
            isPreloading = false
            // A waiting show turns the failure into onChapingError; otherwise it is reported as a
            // failed preload.
            if (pendingShow) {
                pendingShow = false
                ElnoToAd.sendEventToJS(context, "onChapingError")
            } else {
                ElnoToAd.sendEventToJS(context, "onChapingPreloadFailed")
            }
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            Log.d(TAG, "📥 [插屏广告] 数据加载成功，等待素材下载...")
        }

        // The no-argument overload does nothing; all handling is in the overload that receives the
        // ad.
        override fun onFullScreenVideoCached() {}

        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
            Log.d(TAG, "✅ [插屏广告] 素材下载完成（官方建议在 onFullScreenVideoCached 后再展示，并配合 isReady）")
            // A load that a later request for another unit took over is dropped, so a waiting show
            // only gets an ad of its own unit.
            if (cachedAdId != adUnitId) {
                ad?.mediationManager?.destroy()
                return
            }
            fullScreenVideoAd = ad
            isPreloading = false

            // When a show is waiting, the ad goes straight to display without entering the cache.
            // Otherwise it becomes the cached ad and a preload success is reported.
            if (pendingShow && ad != null) {
                Log.d(TAG, "✅ [插屏广告] 执行待展示请求")
                pendingShow = false
                // The waiting request is run by the instance that last asked, for the unit of this
                // load.
                currentInstance?.showAdInternal(ad)
            } else {
                Log.d(TAG, "✅ [插屏广告] 预加载成功，广告已缓存，广告位ID: $cachedAdId")
                cachedAd = ad
                ElnoToAd.sendEventToJS(context, "onChapingPreloadSuccess")
            }
        }
    }

    private val fullScreenVideoAdInteractionListener = object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        override fun onAdShow() {
            Log.d(TAG, "onAdShow")
            wasSkipped = false // 重置跳过标志
        }

        override fun onAdVideoBarClick() {
            Log.d(TAG, "onAdVideoBarClick")
        }

        // Sends the close event first, then destroys and forgets the shown ad, then resets the
        // skip flag for the next show.
        override fun onAdClose() {
            Log.d(TAG, "onAdClose, wasSkipped=$wasSkipped")
            // 只有正常关闭（非跳过）才发送 onChapingClosed 事件
            if (!wasSkipped) {
                ElnoToAd.sendEventToJS(context, "onChapingClosed")
            }
            // This destroys the ad this instance showed, whichever instance loaded it.
            fullScreenVideoAd?.mediationManager?.destroy()
            fullScreenVideoAd = null
            wasSkipped = false
            FullScreenAdHostTracker.finishChapingHost()
        }

        override fun onVideoComplete() {
            Log.d(TAG, "onVideoComplete")
        }

        override fun onSkippedVideo() {
            Log.d(TAG, "onSkippedVideo - 用户跳过了广告")
            wasSkipped = true
            ElnoToAd.sendEventToJS(context, "onChapingSkipped")
        }
    }

    /**
     * 预加载插屏广告（不展示）
     */
    fun loadChapingAd() {
        // Checks run in order: SDK ready, then cache ready, then load in flight. The in-flight
        // check ignores the unit, so a preload for another unit during a load is skipped without
        // an event.
        Log.d(TAG, "📦 [插屏广告] 预加载请求: $adUnitId, SDK就绪: ${ElnoToAd.isSdkReady()}, 正在预加载: $isPreloading, 已有缓存: ${isReady(adUnitId)}")

        // 检查 SDK 是否就绪
        if (!ElnoToAd.isSdkReady()) {
            Log.e(TAG, "❌ [插屏广告] SDK 未就绪，预加载失败")
            ElnoToAd.sendEventToJS(context, "onChapingPreloadFailed")
            return
        }

        // 检查是否已有缓存
        if (isReady(adUnitId)) {
            Log.d(TAG, "📦 [插屏广告] 已有缓存，无需重新加载")
            ElnoToAd.sendEventToJS(context, "onChapingPreloadSuccess")
            return
        }

        // 检查是否正在预加载
        if (isPreloading) {
            Log.d(TAG, "📦 [插屏广告] 正在预加载中，跳过")
            return
        }

        // 开始预加载
        clearCache()
        isPreloading = true
        // A plain preload never inherits a waiting show from an earlier request.
        pendingShow = false
        cachedAdId = adUnitId
        currentInstance = this // 保存实例引用

        Log.d(TAG, "📦 [插屏广告] 开始加载广告...")

        val adSlot = buildFullScreenAdSlot()

        adNative = createAdNativeLoader()
        adNative?.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener)
    }

    /**
     * 展示插屏广告
     * 如果有缓存直接展示，否则立即加载并展示
     */
    fun showChapingAd() {
        // Unlike loadChapingAd, a load in flight for another unit is replaced here. The old load's
        // callbacks then find cachedAdId changed and back out.
        Log.d(TAG, "🎬 [插屏广告] 展示请求: $adUnitId")

        // 检查 SDK 是否就绪
        if (!ElnoToAd.isSdkReady()) {
            Log.e(TAG, "SDK 未就绪，请先初始化")
            ElnoToAd.sendEventToJS(context, "onChapingError")
            return
        }

        // 检查是否有缓存的广告
        if (isReady(adUnitId)) {
            Log.d(TAG, "🎬 [插屏广告] 使用缓存广告展示")
            cachedAd?.let { ad ->
                showAdInternal(ad)
            }
            return
        }

        // 如果正在预加载同一个广告，等待加载完成后展示
        if (isPreloading && cachedAdId == adUnitId) {
            Log.d(TAG, "🎬 [插屏广告] 预加载中，等待完成后展示")
            pendingShow = true
            currentInstance = this
            return
        }

        // 没有缓存，立即加载并展示
        Log.d(TAG, "🎬 [插屏广告] 加载新广告并展示")
        // Same setup as a preload, except pendingShow is set, so the load listener will show the
        // ad instead of caching it.
        clearCache() // 清除可能存在的旧缓存
        isPreloading = true
        pendingShow = true // 标记为等待展示
        cachedAdId = adUnitId
        currentInstance = this // 保存实例引用

        val adSlot = buildFullScreenAdSlot()

        adNative = createAdNativeLoader()
        adNative?.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener)
    }

    /**
     * 内部方法：实际展示广告
     */
    private fun showAdInternal(ad: TTFullScreenVideoAd) {
        // Readiness is checked again here because the waiting-show path arrives straight from the
        // load callback without going through isReady.
        if (ad.mediationManager?.isReady != true) {
            Log.e(TAG, "广告未就绪")
            ElnoToAd.sendEventToJS(context, "onChapingError")
            return
        }
        // Only one ad may be parked at a time, so a second show is refused while the first is
        // still unclaimed.
        synchronized(pendingAdLock) {
            if (pendingFullScreenAd != null) {
                Log.w(TAG, "已有待展示插屏尚未被 Activity 消费，拒绝重复展示")
                ElnoToAd.sendEventToJS(context, "onChapingError")
                return
            }
        }
        // The cache is emptied as the ad is shown, so the same ad cannot be shown a second time
        // from the cache.
        ad.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener)
        fullScreenVideoAd = ad
        cachedAd = null
        cachedAdId = null
        // The ad is parked before the activity start is posted, so the activity can find it when
        // it asks.
        synchronized(pendingAdLock) {
            pendingFullScreenAd = ad
            pendingFullScreenAdUnitId = adUnitId
        }
        // The activity is started on the main thread. Without a current activity, the application
        // context needs FLAG_ACTIVITY_NEW_TASK to start it.
        Handler(Looper.getMainLooper()).post {
            val intent = Intent(context, ChapingAdActivity::class.java).apply {
                putExtra(ChapingAdActivity.EXTRA_AD_UNIT_ID, adUnitId)
            }
            try {
                val activity = context.currentActivity
                if (activity != null) {
                    activity.startActivity(intent)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                Log.e(TAG, "启动 ChapingAdActivity 失败", e)
                // The ad is unparked so that later shows are not refused, and JavaScript gets a
                // show error.
                clearPendingFullScreenAd()
                ElnoToAd.sendEventToJS(context, "onChapingError")
            }
        }
    }
}
