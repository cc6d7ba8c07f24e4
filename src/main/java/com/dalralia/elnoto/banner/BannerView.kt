/*
 * A React Native view that loads one banner ad through the ad SDK and shows it inside itself.
 * setAdInfo stores the ad id and size, then calls loadBannerAd, which sends the request with this
 * view as the listener. onNativeExpressAdLoad keeps the first ad, attaches an interaction listener
 * and renders it. Its onRenderSuccess then calls showBannerAd to add the ad view. Errors and
 * clicks are sent to JavaScript as events, and bannerAd is the shared state that each load
 * replaces and destroyAd releases.
 */
package com.dalralia.elnoto.banner

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.dalralia.elnoto.ElnoToAd
import com.dalralia.elnoto.applyBannerLowDisturbance
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext

/**
 * Banner 广告视图
 * 使用 loadBannerExpressAd API 加载广告，直接将广告视图添加到容器中
 */
class BannerView(
    private val context: ThemedReactContext,
) :
    RelativeLayout(context), TTAdNative.NativeExpressAdListener {

    /**
     * Stays empty until setAdInfo runs; loadBannerAd passes it as the code id without checking it.
     */
    private var adUnitId: String = ""
    /**
     * Both defaults are overwritten by setAdInfo before any load, and are sent as the accepted
     * image size, for example 300 by 90.
     */
    private var bannerWidth: Int = 300 // 默认宽度
    private var bannerHeight: Int = 90 // 默认高度
    private var bannerAd: TTNativeExpressAd? = null

    /**
     * Measures the view at exactly its current width and height and lays it out at its existing
     * bounds, so the ad view added from native code also gets a size and position.
     */
    private val measureAndLayout = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    /**
     * 设置广告信息
     * @param info ReadableMap 包含 adId, width, height 参数
     */
    fun setAdInfo(info: ReadableMap) {
        adUnitId = info.getString("adId") ?: ""
        bannerWidth = info.getInt("width")
        bannerHeight = info.getInt("height")
        Log.d(TAG, "📦 [Banner] setAdInfo: adId=$adUnitId, width=$bannerWidth, height=$bannerHeight")
        // Every call starts a new request; the ad already held stays until a new one arrives and
        // replaces it in onNativeExpressAdLoad.
        loadBannerAd()
    }

    /**
     * 加载 Banner 广告
     */
    private fun loadBannerAd() {
        Log.d(TAG, "📦 [Banner] loadBannerAd: adId=$adUnitId, SDK就绪=${ElnoToAd.isSdkReady()}")
        // 确保 SDK 已就绪
        if (!ElnoToAd.isSdkReady()) {
            Log.e(TAG, "❌ [Banner] SDK 未就绪，无法加载广告")
            // Returns with only a log: there is no retry and no error event to JavaScript, so the
            // banner stays empty until setAdInfo is called again.
            return
        }

        // 优先用 Activity 创建 AdNative；currentActivity 为空时降级使用 Context。
        val activity = context.currentActivity
        if (activity == null) {
            Log.w(TAG, "createAdNative: currentActivity 为空，文档建议使用 Activity")
        }
        val adNativeContext = activity ?: context
        // A new AdNative is created for every load rather than kept between loads.
        val adNative = TTAdSdk.getAdManager().createAdNative(adNativeContext)

        // Passing this routes the result to onError or onNativeExpressAdLoad below.
        adNative.loadBannerExpressAd(
            AdSlot.Builder()
                .setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(bannerWidth, bannerHeight)
                .setIsAutoPlay(false)
                .setMediationAdSlot(
                    MediationAdSlot.Builder().applyBannerLowDisturbance().build()
                )
                .build(),
            this
        )
    }

    /**
     * 显示 Banner 广告
     * 将广告视图直接添加到容器中
     */
    private fun showBannerAd() {
        Log.d(TAG, "🎬 [Banner] showBannerAd: adId=$adUnitId, bannerAd=${bannerAd != null}")
        try {
            val ad =
                bannerAd
                    ?: run {
                        Log.e(TAG, "❌ [Banner] bannerAd 为空，请先加载广告, adId=$adUnitId")
                        // With no ad held, this starts a load; its render success calls
                        // showBannerAd again.
                        loadBannerAd()
                        return
                    }

            // Clears the previous ad view before the readiness check, so an ad that is not ready
            // leaves the container empty.
            removeAllViews()

            // 检查广告是否仍然有效
            if (ad.mediationManager?.isReady != true) {
                Log.e(TAG, "❌ [Banner] 广告已经无效，建议重新请求, adId=$adUnitId")
                return
            }

            // 获取广告视图并添加到容器
            val adView = ad.expressAdView
            if (adView != null) {
                Log.d(TAG, "✅ [Banner] 添加广告视图, adId=$adUnitId")
                addView(adView)
                // The override below also posts measureAndLayout, which is what sizes the new
                // child.
                requestLayout()
            } else {
                Log.e(TAG, "❌ [Banner] expressAdView 为空，重新加载, adId=$adUnitId")
                loadBannerAd()
            }
        } catch (e: Exception) {
            // Exceptions are only logged and are not reported to JavaScript.
            Log.e(TAG, "❌ [Banner] showBannerAd error: ${e.message}, adId=$adUnitId")
        }
    }

    /** Destroys the ad held, when a new one replaces it or the view is dropped. */
    fun destroyAd() {
        // Null-safe, so calling it before any load or twice in a row does nothing.
        bannerAd?.mediationManager?.destroy()
        bannerAd = null
    }

    public override fun requestLayout() {
        super.requestLayout()
        // Posting defers the measure and layout to a later pass of the UI thread, after super has
        // marked the view for layout.
        post(measureAndLayout)
    }

    override fun onError(code: Int, message: String?) {
        Log.e(TAG, "❌ [Banner] onError: code=$code, message=$message, adId=$adUnitId")
        // 发送错误事件到 JavaScript
        context.reactApplicationContext?.let { reactContext ->
            ElnoToAd.sendEventToJS(reactContext, "onBannerError")
        }
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        Log.d(TAG, "✅ [Banner] onNativeExpressAdLoad: ads.size=${ads?.size ?: 0}, adId=$adUnitId")
        // A null or empty list keeps any earlier ad and renders nothing.
        if (ads.isNullOrEmpty()) return

        // Only the first ad is used, and it replaces any earlier one, which is destroyed.
        destroyAd()
        bannerAd = ads[0]

        // 设置广告交互监听器
        bannerAd?.setExpressInteractionListener(object :
            TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                Log.d(TAG, "onBannerAdClicked")
                // 发送点击事件到 JavaScript
                context.reactApplicationContext?.let { reactContext ->
                    ElnoToAd.sendEventToJS(reactContext, "onBannerClicked")
                }
            }

            // Shows are logged but never sent to JavaScript, unlike clicks.
            override fun onAdShow(view: View?, type: Int) {
                // 广告展示时不发送回调
                Log.d(TAG, "onAdShow")
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // A render failure is only logged, with no reload and no event to JavaScript.
                Log.e(TAG, "❌ [Banner] onRenderFail: msg=$msg, code=$code, adId=$adUnitId")
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                Log.d(TAG, "✅ [Banner] onRenderSuccess: width=$width, height=$height, adId=$adUnitId")
                showBannerAd()
            }
        })

        // 渲染广告
        bannerAd?.render()
    }

    companion object {
        private const val TAG = "BannerView"
    }
}
