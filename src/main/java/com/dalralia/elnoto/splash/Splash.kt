/*
 * Loads a mediated splash ad through the CSJ SDK. Once showSplashAd asks for it, the class lays
 * the rendered ad over the current activity's window, with a white brand strip below it. The class
 * listens to its own load and show callbacks. loadSplashAd passes itself as the callback, and
 * onSplashRenderSuccess keeps the ad but attaches the overlay only when isLoadedAndShow is set.
 * Close and failure callbacks tear the overlay down through removeSplashAd. Construction starts a
 * load at once, so a later showSplashAd issues a second load that reuses the cached native object
 * and slot.
 */
package com.dalralia.elnoto.splash

import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalralia.android.douyina.R
import com.dalralia.elnoto.applySplashLowDisturbance
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.facebook.react.bridge.ReactApplicationContext
import java.util.UUID

class Splash(
  private val context: ReactApplicationContext,
  private val adUnitId: String,
  private val doudiAdName: String,
  private val doudiAdId: String
) : TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {
  companion object {
    private const val TAG = "Splash"
    private const val AD_TIME_OUT = 5000
    /**
     * Share of height given to the brand strip, with the ad taking the rest. On a 2400 px tall
     * screen the strip is 360 px and the ad 2040 px.
     */
    private const val BRAND_HEIGHT_RATIO = 0.15f
    /**
     * Overlays that have been added to windows, kept in the companion so removeSplashAd on any
     * instance detaches all of them.
     */
    private val subViews = arrayListOf<View>()
  }

  private data class SplashRequestSizes(
    val widthPx: Int,
    val adHeightPx: Int,
    val expressWidthDp: Float,
    val expressHeightDp: Float,
  )

  private var adNative: TTAdNative? = null
  private var adSlot: AdSlot? = null
  private var splashAd: CSJSplashAd? = null
  /**
   * Set by showSplashAd and consumed by the next render success, the only place an overlay is
   * attached.
   */
  private var isLoadedAndShow = false
  /**
   * Makes onSplashAdClose act on the first close of a shown overlay only, and is reset whenever a
   * new overlay is attached.
   */
  private var hasSplashClosed = false

  /**
   * Request sizes leave out the brand strip and are given in pixels for images and in dp for
   * express views. At 1080x2400 px and density 3 the ad is 1080x2040 px, or 360x680 dp, and
   * coerceAtLeast keeps its height at least 1 px.
   */
  private fun computeSplashRequestSizes(): SplashRequestSizes {
    val dm = context.resources.displayMetrics
    val fullW = dm.widthPixels
    val fullH = dm.heightPixels
    val density = dm.density
    val brandHeight = (fullH * BRAND_HEIGHT_RATIO).toInt()
    val adHeight = (fullH - brandHeight).coerceAtLeast(1)
    return SplashRequestSizes(
      widthPx = fullW,
      adHeightPx = adHeight,
      expressWidthDp = fullW / density,
      expressHeightDp = adHeight / density,
    )
  }

  init {
    this.loadSplashAd()
  }

  fun loadSplashAd() {
    val splashRequestInfo = object : MediationSplashRequestInfo(
      this.doudiAdName,
      this.doudiAdId,
      "YOUR_APP_ID",
      ""
    ) {}

    // After the first load the same native object and slot are reused, so the slot's random user
    // ID and sizes stay fixed for this instance.
    if (this.adNative != null && this.adSlot != null) {
      this.adNative?.loadSplashAd(
        this.adSlot!!,
        this,
        AD_TIME_OUT
      )
      return
    }

    val splashSizes = computeSplashRequestSizes()

    this.adSlot = AdSlot.Builder()
      .setCodeId(this.adUnitId)
      .setImageAcceptedSize(splashSizes.widthPx, splashSizes.adHeightPx)
      .setExpressViewAcceptedSize(
        splashSizes.expressWidthDp,
        splashSizes.expressHeightDp,
      )
      .setOrientation(TTAdConstant.VERTICAL)
      .setUserID(UUID.randomUUID().toString())
      .setMediationAdSlot(
        MediationAdSlot.Builder()
          .applySplashLowDisturbance()
          .setSplashPreLoad(true)
          .setMediationSplashRequestInfo(splashRequestInfo)
          .build()
      ).build()

    // Falls back to the application context when there is no current activity.
    this.adNative = TTAdSdk.getAdManager().createAdNative(this.context.currentActivity ?: this.context)

    this.adNative?.loadSplashAd(
      this.adSlot,
      this,
      AD_TIME_OUT
    )
  }

  private fun getViewGroupForPresenting(): ViewGroup? {
    // The decor view spans the whole window, so an overlay added here sits above the activity's
    // content view.
    return this.context.currentActivity?.window?.decorView as? ViewGroup
  }

  fun showSplashAd() {
    this.isLoadedAndShow = true
    this.loadSplashAd()
  }

  /**
   * Detaches every tracked overlay and destroys only the current ad's mediation manager; reached
   * from load failure, render failure and the first close.
   */
  private fun removeSplashAd() {
    subViews.forEach {
      (it.parent as? ViewGroup)?.removeView(it)
    }
    subViews.clear()
    this.splashAd?.mediationManager?.destroy()
    this.splashAd = null
  }

  // for CSJSplashAdListener
  override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
    Log.d(TAG, "onSplashLoadSuccess")
  }

  override fun onSplashLoadFail(error: CSJAdError?) {
    val code = error?.code
    val msg = error?.msg
    Log.e(TAG, "onSplashLoadFail: code=$code, msg=$msg")
    // A failed load also removes any overlay already on screen.
    this.removeSplashAd()
  }

  override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
    Log.d(TAG, "onSplashRenderSuccess")
    if (ad == null) {
      return
    }
    // The ad this one replaces is destroyed, unless it is on screen: its close destroys it then.
    if (this.splashAd?.splashView?.parent == null) this.splashAd?.mediationManager?.destroy()
    this.splashAd = ad
    this.splashAd?.setSplashAdListener(this)
    if (!this.isLoadedAndShow) {
      return
    }
    // Cleared before attaching, so at most one overlay is added per showSplashAd call; the new
    // overlay's close is handled again.
    this.isLoadedAndShow = false
    this.hasSplashClosed = false
    val root = this.getViewGroupForPresenting()
    val activity = this.context.currentActivity
    if (this.splashAd == null || root == null || activity == null) {
      return
    }
    // Detached from any earlier parent first, since a view can have only one parent.
    val adView = this.splashAd?.splashView ?: return
    (adView.parent as? ViewGroup)?.removeView(adView)

    // The split here uses the root's laid-out size rather than display metrics, with the same
    // ratio as the request.
    val rootWidth = root.width
    val rootHeight = root.height
    val brandHeight = (rootHeight * BRAND_HEIGHT_RATIO).toInt()
    val contentLayout = LinearLayout(activity)
    contentLayout.let {
      it.orientation = LinearLayout.VERTICAL
      it.layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
      it.setBackgroundColor(Color.WHITE)
    }
    adView.layoutParams = LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      rootHeight - brandHeight
    )
    contentLayout.addView(adView)

    // 底部品牌区：内嵌 FrameLayout，填 CSJ splashView 以外高度
    val brandLayout = FrameLayout(activity)
    brandLayout.let {
      it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, brandHeight)
      it.setBackgroundColor(Color.WHITE)
    }

    // 品牌图片叠放在品牌区中央
    val brandImage = ImageView(activity)
    brandImage.let {
      it.setImageResource(R.drawable.splash_brand_logo)
      it.layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
      )
      (it.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
      it.scaleType = ImageView.ScaleType.FIT_CENTER
    }
    brandLayout.addView(brandImage)
    contentLayout.addView(brandLayout)

    // Tracked before being added, so the next removeSplashAd detaches it.
    subViews.add(contentLayout)
    root.addView(contentLayout)
  }

  override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
    val code = error?.code
    val msg = error?.msg
    Log.e(TAG, "onSplashRenderFail: code=$code, msg=$msg")
    this.removeSplashAd()
  }

  // for CSJSplashAd.SplashAdListener
  override fun onSplashAdShow(ad: CSJSplashAd?) {
    Log.d(TAG, "onSplashAdShow")
  }

  override fun onSplashAdClick(ad: CSJSplashAd?) {
    Log.d(TAG, "onSplashAdClick")
  }

  override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
    Log.d(TAG, "onSplashAdClose: closeType=$closeType")
    // 只处理第一次关闭回调
    if (this.hasSplashClosed) {
      return
    }
    this.hasSplashClosed = true
    // An ad that is no longer the current one is destroyed here, because removeSplashAd destroys
    // only the current ad.
    if (ad !== this.splashAd) ad?.mediationManager?.destroy()
    this.removeSplashAd()
  }
}
