/*
 * Starts a one-time preload of a default reward video and interstitial once the mediation SDK and
 * React Native are both up. scheduleAfterSdkReady resets the retry counter and posts tryPreload to
 * the main thread after 300 ms. tryPreload stops if the SDK is not ready, and re-posts itself
 * every 400 ms while the ReactContext is missing. The counter lives in this singleton, so a new
 * schedule call restarts the count.
 */
package com.dalralia.elnoto

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dalralia.elnoto.chaping.Chaping
import com.dalralia.elnoto.video.RewardVideo
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Preloads configured default full-screen positions after Mediation SDK is ready.
 */
object ElnoToDefaultPreloader {
    private const val TAG = "ElnoToDefaultPreloader"
    private const val RETRY_DELAY_MS = 400L
    private const val MAX_ATTEMPTS = 20
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Reset by scheduleAfterSdkReady and incremented by tryPreload only while waiting for a
     * ReactContext.
     */
    private var attemptCount = 0

    fun scheduleAfterSdkReady(application: Application) {
        attemptCount = 0
        mainHandler.postDelayed({ tryPreload(application) }, 300L)
    }

    private fun tryPreload(application: Application) {
        // No retry on this path: an SDK that is not ready ends this schedule, unlike a missing
        // ReactContext.
        if (!ElnoToAd.isSdkReady()) {
            Log.d(TAG, "SDK 未就绪，跳过预加载")
            return
        }

        val rnApp = application as? ReactApplication ?: run {
            Log.w(TAG, "Application 非 ReactApplication，无法预加载")
            return
        }

        val reactContext = rnApp.reactHost?.currentReactContext as? ReactApplicationContext
        if (reactContext == null) {
            // Worked through: each miss raises the count from 1 up to 20 and re-posts; the 21st
            // miss logs and stops. That gives at most 21 attempts, the last one about 300 + 20×400
            // = 8300 ms after scheduling.
            attemptCount++
            if (attemptCount <= MAX_ATTEMPTS) {
                mainHandler.postDelayed({ tryPreload(application) }, RETRY_DELAY_MS)
            } else {
                Log.w(TAG, "ReactContext 多次未就绪，放弃默认预加载")
            }
            return
        }

        // One try covers both loads, so an exception from the RewardVideo load also skips the
        // Chaping load; it is logged, not rethrown.
        try {
            RewardVideo(reactContext, "YOUR_REWARD_VIDEO_AD_UNIT_ID").loadVideoAd()
            Chaping(reactContext, "YOUR_CHAPING_AD_UNIT_ID").loadChapingAd()
            Log.d(
                TAG,
                "已触发默认位预加载 video=YOUR_REWARD_VIDEO_AD_UNIT_ID chaping=YOUR_CHAPING_AD_UNIT_ID",
            )
        } catch (e: Exception) {
            Log.e(TAG, "默认预加载异常: ${e.message}")
        }
    }
}
