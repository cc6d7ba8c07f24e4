/*
 * Loads and shows rewarded video ads for a React Native bridge and reports their outcome to JS as
 * events. The companion object holds state shared by every instance: one cached ad with its unit
 * id, the preloading and pending-show flags, and the last instance that asked to show. loadVideoAd
 * and showVideoAd start a load through rewardVideoAdListener, whose cached callback either caches
 * the ad or shows it through currentInstance. showAdInternal puts the ad in a locked pending slot
 * and launches RewardAdActivity, which is expected to take it with takePendingRewardVideoAd, while
 * rewardAdInteractionListener sends reward, skip, close and error events.
 */
package com.dalralia.elnoto.video

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.dalralia.elnoto.FullScreenAdHostTracker
import com.dalralia.elnoto.ElnoToAd
import com.dalralia.elnoto.applyFullScreenVideoLowDisturbance
import com.dalralia.elnoto.RewardAdActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.facebook.react.bridge.ReactApplicationContext

/**
 * 激励视频广告管理器
 * 负责激励视频广告的加载、预加载和展示逻辑
 */
class RewardVideo(
    private val context: ReactApplicationContext,
    private val adUnitId: String
) {
    /**
     * Loader for the current request; each load replaces it with a new one from
     * createAdNativeLoader.
     */
    private var adNative: TTAdNative? = null

    /**
     * Ad this instance last received or showed; onAdClose destroys it through its mediationManager
     * and clears it.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null

    /**
     * Set by onRewardArrived and reset on show and on close; it decides whether close sends
     * onVideoAdClosed and whether a skip sends onVideoSkipped.
     */
    private var isRewardValid = false

    companion object {
        private const val TAG = "RewardVideo"

        /** 缓存的激励视频广告 */
        private var cachedAd: TTRewardVideoAd? = null
        /**
         * Set when a load starts, not only when an ad is cached, so it also marks which unit owns
         * the load in flight; listeners compare it with their own adUnitId to drop a load that a
         * later request took over.
         */
        private var cachedAdId: String? = null

        /** 是否正在预加载中 */
        private var isPreloading = false

        /** 待展示标记（预加载完成后自动展示） */
        private var pendingShow = false

        /** 当前激励视频广告实例引用（用于预加载完成后的回调展示） */
        private var currentInstance: RewardVideo? = null

        /**
         * 私有：Activity 侧消费的待展示广告。与 [cachedAd]/[currentInstance] 分离。
         */
        private val pendingAdLock = Any()
        /**
         * Holds at most one ad waiting for RewardAdActivity, and is read and written only under
         * pendingAdLock, unlike the other companion fields.
         */
        private var pendingRewardVideoAd: TTRewardVideoAd? = null
        private var pendingRewardVideoAdUnitId: String? = null

        /**
         * 供 RewardAdActivity 取走待展示的激励视频广告。
         * 按 [expectedUnitId] 校验，只取自己的 ad；消费后对象及映射自动清空。
         */
        fun takePendingRewardVideoAd(expectedUnitId: String): TTRewardVideoAd? {
            synchronized(pendingAdLock) {
                if (pendingRewardVideoAd != null) {
                    // On a unit mismatch the pending ad is left in place for the activity of its
                    // own unit.
                    if (pendingRewardVideoAdUnitId != expectedUnitId) {
                        Log.e(
                            TAG,
                            "takePending: 广告位不匹配 expected=$expectedUnitId pendingId=$pendingRewardVideoAdUnitId"
                        )
                        return null
                    }
                    val ad = pendingRewardVideoAd
                    pendingRewardVideoAd = null
                    pendingRewardVideoAdUnitId = null
                    return ad
                }
                Log.e(TAG, "takePending: pending 为空（已消费或未设置） expectedUnitId=$expectedUnitId")
            }
            return null
        }

        /** 启动 RewardAdActivity 失败时调用，清空残留的待展示广告 */
        private fun clearPendingRewardVideoAd() {
            synchronized(pendingAdLock) {
                pendingRewardVideoAd = null
                pendingRewardVideoAdUnitId = null
            }
        }

        /** 检查特定广告位是否已预加载缓存 */
        fun isReady(adId: String): Boolean {
            // Needs a matching unit and a ready mediationManager, so a cached ad that is no longer
            // ready yields false and loadVideoAd clears and reloads it.
            return cachedAd != null &&
                   cachedAdId == adId &&
                   cachedAd?.mediationManager?.isReady == true
        }

        /** 清除缓存 */
        fun clearCache() {
            // Destroys only the cached ad; isPreloading, pendingShow and the pending slot are left
            // as they are.
            cachedAd?.mediationManager?.destroy()
            cachedAd = null
            cachedAdId = null
        }
    }

    /**
     * 创建广告加载器，优先使用 Activity Context，为空时降级为 Application Context。
     */
    private fun createAdNativeLoader(): TTAdNative {
        val activity = context.currentActivity
        if (activity == null) {
            Log.w(TAG, "createAdNative: currentActivity 为空，文档建议使用 Activity，已降级为 Application Context")
        }
        // An Activity context is used when one is current, otherwise the Application context.
        val adContext = activity ?: context
        return TTAdSdk.getAdManager().createAdNative(adContext)
    }

    private fun buildRewardVideoAdSlot(): AdSlot {
        // Vertical slot with the load type LOAD, a reward amount of 0 and the low-disturbance
        // mediation settings applied first.
        return AdSlot.Builder()
            .setCodeId(adUnitId)
            .setOrientation(TTAdConstant.VERTICAL)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setMediationAdSlot(
                MediationAdSlot.Builder().applyFullScreenVideoLowDisturbance()
                    .setRewardName("积分")
                    .setRewardAmount(0)
                    .build()
            )
            .build()
    }

    /**
     * 加载并预缓存视频广告
     * 加载完成后缓存广告，等待 showVideoAd() 调用时展示
     */
    fun loadVideoAd() {
        Log.d(TAG, "📦 [激励视频] 预加载请求: $adUnitId, SDK就绪: ${ElnoToAd.isSdkReady()}, 正在预加载: $isPreloading, 已有缓存: ${isReady(adUnitId)}")

        if (!ElnoToAd.isSdkReady()) {
            Log.e(TAG, "❌ [激励视频] SDK 未就绪，预加载失败")
            ElnoToAd.sendEventToJS(context, "onVideoPreloadFailed")
            return
        }

        // 如果已经有该广告位的缓存，直接返回
        if (isReady(adUnitId)) {
            Log.d(TAG, "📦 [激励视频] 已有缓存，无需重新加载")
            ElnoToAd.sendEventToJS(context, "onVideoPreloadSuccess")
            return
        }

        // 如果正在预加载，跳过
        if (isPreloading) {
            Log.d(TAG, "📦 [激励视频] 正在预加载中，跳过")
            return
        }

        // 清除旧的缓存
        clearCache()

        // Flags are set before the load call, so a showVideoAd arriving during the load sees
        // isPreloading and sets pendingShow instead of starting a second load. pendingShow is
        // cleared so that this preload caches its ad rather than showing it.
        isPreloading = true
        pendingShow = false
        cachedAdId = adUnitId
        currentInstance = this

        Log.d(TAG, "📦 [激励视频] 开始加载广告...")

        val adSlot = buildRewardVideoAdSlot()
        adNative = createAdNativeLoader()
        adNative?.loadRewardVideoAd(adSlot, rewardVideoAdListener)
    }

    /**
     * 展示广告
     * 如果有缓存则直接展示；如果正在预加载则设置待展示标记；
     * 否则重新加载并标记待展示，确保加载完成后自动展示
     */
    fun showVideoAd() {
        Log.d(TAG, "🎬 [激励视频] 展示请求: $adUnitId, SDK就绪: ${ElnoToAd.isSdkReady()}, 正在预加载: $isPreloading, 已有缓存: ${isReady(adUnitId)}")

        if (!ElnoToAd.isSdkReady()) {
            Log.e(TAG, "❌ [激励视频] SDK 未就绪，展示失败")
            ElnoToAd.sendEventToJS(context, "onVideoError")
            return
        }

        // Three cases: a ready cache for this unit shows at once; a load in flight for this unit
        // only sets pendingShow; anything else, such as a load in flight for another unit, clears
        // the cache and starts a load for this unit that shows when cached.
        if (isReady(adUnitId)) {
            // 命中缓存，直接展示
            Log.d(TAG, "✅ [激励视频] 命中缓存，直接展示")
            cachedAd?.let { showAdInternal(it) }
        } else if (isPreloading && cachedAdId == adUnitId) {
            // 正在预加载中，设置待展示标记，等加载完成后自动展示
            Log.d(TAG, "⏳ [激励视频] 预加载中，设置 pendingShow=true，等待完成后自动展示")
            pendingShow = true
            // The last instance that asked to show becomes the one whose showAdInternal displays
            // the ad.
            currentInstance = this
        } else {
            // 无缓存、未在预加载：重新加载并标记待展示
            Log.d(TAG, "🔄 [激励视频] 无缓存，开始加载新广告...")
            // 清除可能存在的旧缓存
            clearCache()

            isPreloading = true
            pendingShow = true
            // Taking cachedAdId here makes a load for another unit that is still in flight fail
            // its ownership check in both listener callbacks.
            cachedAdId = adUnitId
            currentInstance = this

            val adSlot = buildRewardVideoAdSlot()
            adNative = createAdNativeLoader()
            adNative?.loadRewardVideoAd(adSlot, rewardVideoAdListener)
        }
    }

    /**
     * 内部方法：实际展示广告
     * 将广告对象存入静态字段，然后启动 RewardAdActivity 来展示广告。
     */
    private fun showAdInternal(ad: TTRewardVideoAd) {
        // Checked again because the cached callback calls this directly, without isReady.
        if (ad.mediationManager != null && ad.mediationManager.isReady) {
            // 预检：若 pending 已有未消费的广告，拒绝本次展示，避免覆盖
            synchronized(pendingAdLock) {
                // Only one ad may wait for the activity; a second show before it is consumed sends
                // onVideoError, and the ad given here is neither cached nor destroyed.
                if (pendingRewardVideoAd != null) {
                    Log.w(TAG, "已有待展示激励视频尚未被 Activity 消费，拒绝重复展示")
                    ElnoToAd.sendEventToJS(context, "onVideoError")
                    return
                }
            }

            // 设置广告交互回调
            ad.setRewardAdInteractionListener(rewardAdInteractionListener)
            // This instance's close destroys the ad, whichever instance loaded it.
            rewardVideoAd = ad
            // 清除预缓存（立即消费）
            cachedAd = null
            // The cache is emptied before launch, so isReady turns false and a repeated
            // showVideoAd loads a new ad instead of showing this one twice.
            cachedAdId = null

            // 存入独立 pending 引用，由 RewardAdActivity 通过 takePendingRewardVideoAd 取走
            synchronized(pendingAdLock) {
                // The pending slot is filled before the launch is posted, so the activity finds
                // the ad once it starts.
                pendingRewardVideoAd = ad
                pendingRewardVideoAdUnitId = adUnitId
            }

            // 在主线程启动 RewardAdActivity 来展示广告
            Handler(Looper.getMainLooper()).post {
                // The launch is posted to the main looper, and the unit id goes along as an extra
                // for takePendingRewardVideoAd to match.
                val intent = Intent(context, RewardAdActivity::class.java)
                // 把期望使用的广告位 ID 显式带过去
                intent.putExtra(RewardAdActivity.EXTRA_AD_UNIT_ID, adUnitId)
                try {
                    val activity = context.currentActivity
                    if (activity != null) {
                        activity.startActivity(intent)
                    } else {
                        // Starting from the Application context needs FLAG_ACTIVITY_NEW_TASK,
                        // while a current Activity starts it in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "启动 RewardAdActivity 失败", e)
                    // 启动失败清理 pending
                    clearPendingRewardVideoAd()
                    ElnoToAd.sendEventToJS(context, "onVideoError")
                }
            }
        } else {
            Log.e(TAG, "广告未就绪")
            ElnoToAd.sendEventToJS(context, "onVideoError")
        }
    }

    /** 广告加载回调 */
    private val rewardVideoAdListener = object : TTAdNative.RewardVideoAdListener {

        override fun onError(code: Int, message: String?) {
            Log.e(TAG, "❌ [激励视频] 加载失败: code=$code, message=$message")
            // A load that a later request for another unit took over no longer owns the shared state.
            if (cachedAdId != adUnitId) return
            isPreloading = false
            // pendingShow chooses the event: a waiting show request gets onVideoError, a pure
            // preload gets onVideoPreloadFailed.
            if (pendingShow) {
                pendingShow = false
                ElnoToAd.sendEventToJS(context, "onVideoError")
            } else {
                ElnoToAd.sendEventToJS(context, "onVideoPreloadFailed")
            }
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            // Only the data is loaded here; the ad is stored and shown in the cached callback
            // below.
            Log.d(TAG, "📥 [激励视频] 数据加载成功，等待素材下载...")
        }

        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
            Log.d(TAG, "✅ [激励视频] 素材下载完成（官方建议在 cached 回调后再展示，并配合 isReady）")
            // A load that a later request for another unit took over is dropped, so a waiting show
            // only gets an ad of its own unit.
            if (cachedAdId != adUnitId) {
                ad?.mediationManager?.destroy()
                return
            }
            // Stored on the instance whose listener got the load, while the close handling that
            // destroys it runs on the instance that shows it.
            rewardVideoAd = ad
            isPreloading = false

            // 如果开发者调用了 showVideoAd()，此时自动展示广告
            if (pendingShow && ad != null) {
                pendingShow = false
                Log.d(TAG, "✅ [激励视频] 执行待展示请求")
                // The ad is shown through currentInstance, the last instance that asked to show,
                // which may differ from the instance whose listener received the load, for the
                // same unit.
                currentInstance?.showAdInternal(ad)
            } else {
                // 纯预加载：存入缓存，发送事件给 JS
                Log.d(TAG, "✅ [激励视频] 预加载成功，广告已缓存，广告位ID: $cachedAdId")
                // From here isReady(adUnitId) is true, so the next showVideoAd for this unit shows
                // it at once.
                cachedAd = ad
                ElnoToAd.sendEventToJS(context, "onVideoPreloadSuccess")
            }
        }

        override fun onRewardVideoCached() {
            // 不使用，逻辑在带参数的 onRewardVideoCached(ad) 中
        }
    }

    /** 广告交互回调 */
    private val rewardAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {

        override fun onAdShow() {
            Log.d(TAG, "onAdShow")
            // Cleared at show so a flag left by an earlier ad cannot mark this one as rewarded.
            isRewardValid = false
        }

        override fun onAdVideoBarClick() {
            Log.d(TAG, "onAdVideoBarClick")
        }

        override fun onAdClose() {
            Log.d(TAG, "onAdClose, isRewardValid=$isRewardValid")

            // Without a valid reward no close event goes to JS; a skip was already reported by
            // onSkippedVideo.
            if (isRewardValid) {
                ElnoToAd.sendEventToJS(context, "onVideoAdClosed")
            }
            rewardVideoAd?.mediationManager?.destroy()
            rewardVideoAd = null
            isRewardValid = false

            // Called after the ad is destroyed and the reward flag is reset.
            FullScreenAdHostTracker.finishRewardHost()
        }

        override fun onVideoComplete() {
            Log.d(TAG, "onVideoComplete")
        }

        override fun onVideoError() {
            Log.e(TAG, "onVideoError")
            // Sends onVideoError and finishes the reward host, while rewardVideoAd is left as it
            // is.
            ElnoToAd.sendEventToJS(context, "onVideoError")
            FullScreenAdHostTracker.finishRewardHost()
        }

        override fun onRewardArrived(isValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
            Log.d(TAG, "🎁 onRewardArrived: isValid=$isValid, type=$rewardType")
            // The last call decides, so a later invalid report overrides an earlier valid one.
            isRewardValid = isValid

            if (!isValid) {
                Log.d(TAG, "🎁 奖励无效（用户可能跳过了广告）")
            }
        }

        override fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String?,
            errorCode: Int,
            errorMsg: String?
        ) {
            // 暂未使用
        }

        override fun onSkippedVideo() {
            Log.d(TAG, "⏭️ onSkippedVideo - 用户跳过了广告, isRewardValid=$isRewardValid")

            // 发送跳过事件给 JS 端
            if (!isRewardValid) {
                ElnoToAd.sendEventToJS(context, "onVideoSkipped")
            }
        }
    }
}
