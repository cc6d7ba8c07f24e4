/*
 * Hosts a pending interstitial full-screen video ad. It registers itself with
 * FullScreenAdHostTracker, reads the ad unit id from the launching Intent, takes the matching
 * pending Chaping and shows it on this Activity. Each failure finishes the Activity: a missing id,
 * nothing pending, a mediation manager that is absent or not ready, or an exception while showing.
 * All of these except the missing id also send onChapingError through ElnoToAd.
 */
package com.dalralia.elnoto

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.dalralia.elnoto.chaping.Chaping
import com.dalralia.main.MainApplication

/**
 * Native interstitial (full-screen video) host.
 */
class ChapingAdActivity : AppCompatActivity() {
    companion object {
        /**
         * Launchers must put the ad unit id under this key; an absent or empty value closes the
         * Activity at once without an error event.
         */
        const val EXTRA_AD_UNIT_ID = "chaping_ad_unit_id"
        private const val TAG = "ChapingAdActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached before any early return, so the detach in onDestroy always has a matching
        // attach even when the Activity closes immediately.
        FullScreenAdHostTracker.attachChapingHost(this)

        val adUnitId = intent.getStringExtra(EXTRA_AD_UNIT_ID)
        if (adUnitId.isNullOrEmpty()) {
            Log.e(TAG, "adUnitId 为空，关闭")
            finish()
            return
        }

        val chaping = Chaping.takePendingFullScreenAd(adUnitId)
        if (chaping == null) {
            Log.e(TAG, "待展示插屏不可用，详见 Chaping 日志 takePending")
            ElnoToAd.trySendAdEventFromApplication(MainApplication.instance, "onChapingError")
            finish()
            return
        }

        val mediationMgr = chaping.mediationManager
        if (mediationMgr == null || !mediationMgr.isReady) {
            Log.e(TAG, "插屏广告未就绪")
            ElnoToAd.trySendAdEventFromApplication(MainApplication.instance, "onChapingError")
            finish()
            return
        }

        // Only exceptions thrown during the show call itself are caught here; failures reported
        // later by the ad are handled elsewhere.
        try {
            chaping.showFullScreenVideoAd(this)
        } catch (e: Exception) {
            Log.e(TAG, "showFullScreenVideoAd 异常", e)
            ElnoToAd.trySendAdEventFromApplication(MainApplication.instance, "onChapingError")
            finish()
        }
    }

    override fun onDestroy() {
        FullScreenAdHostTracker.detachChapingHost(this)
        super.onDestroy()
    }
}
