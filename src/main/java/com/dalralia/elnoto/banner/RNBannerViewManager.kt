/*
 * Registers BannerView with React Native as the RNBannerView component. It creates one view for
 * each JavaScript element and forwards the info prop, which starts the ad load. When React drops
 * the view, it destroys the ad that view holds.
 */
package com.dalralia.elnoto.banner

import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * Banner 广告 View Manager
 * 使用 ElnoTo Native API 加载和显示 Banner 广告
 */
@ReactModule(name = RNBannerViewManager.REACT_CLASS)
class RNBannerViewManager(
    private val callerContext: ReactApplicationContext
) : SimpleViewManager<BannerView>() {

    /**
     * This name must match the component name used on the JavaScript side.
     */
    override fun getName(): String = REACT_CLASS

    override fun createViewInstance(reactContext: ThemedReactContext): BannerView {
        return BannerView(reactContext)
    }

    /**
     * 设置广告信息
     * @param view BannerView 实例
     * @param info ReadableMap 包含 adId, width, height 参数
     */
    @ReactProp(name = "info")
    fun setInfo(view: BannerView, info: ReadableMap?) {
        Log.d(TAG, "setInfo: $info")
        // A null prop is ignored, and any non-null value reloads the ad even if it is unchanged.
        info?.let { view.setAdInfo(it) }
    }

    override fun onDropViewInstance(view: BannerView) {
        super.onDropViewInstance(view)
        // Releases the ad held by the view once React no longer uses it.
        view.destroyAd()
    }

    companion object {
        const val REACT_CLASS = "RNBannerView"
        private const val TAG = "RNBannerViewManager"
    }
}
