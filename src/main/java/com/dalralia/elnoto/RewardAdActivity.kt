/*
 * Hosts a pending rewarded video in its own Activity, in the same way as the interstitial host. It
 * registers with FullScreenAdHostTracker, reads the ad unit id extra, takes the pending
 * RewardVideo for that id and shows it here. A missing id only finishes the Activity. A missing
 * ad, an absent or unready mediation manager, or an exception from showRewardVideoAd also sends
 * onVideoError through ElnoToAd before finishing.
 */
package com.dalralia.elnoto

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.dalralia.elnoto.video.RewardVideo
import com.dalralia.main.MainApplication

/**
 * Native full-screen host for rewarded video.
 */
class RewardAdActivity : AppCompatActivity() {
    companion object {
        /**
         * Launchers must put the ad unit id under this key; an absent or empty value closes the
         * Activity at once.
         */
        const val EXTRA_AD_UNIT_ID = "reward_ad_unit_id"
        private const val TAG = "RewardAdActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FullScreenAdHostTracker.attachRewardHost(this)

        val adUnitId = intent.getStringExtra(EXTRA_AD_UNIT_ID)
        if (adUnitId.isNullOrEmpty()) {
            Log.e(TAG, "adUnitId 为空，关闭")
            finish()
            return
        }

        val rewardVideo = RewardVideo.takePendingRewardVideoAd(adUnitId)
        if (rewardVideo == null) {
            Log.e(TAG, "待展示激励视频不可用，详见 RewardVideo 日志 takePending")
            ElnoToAd.trySendAdEventFromApplication(MainApplication.instance, "onVideoError")
            finish()
            return
        }

        val mediationMgr = rewardVideo.mediationManager
        if (mediationMgr == null || !mediationMgr.isReady) {
            Log.e(TAG, "激励视频未就绪")
            ElnoToAd.trySendAdEventFromApplication(MainApplication.instance, "onVideoError")
            finish()
            return
        }

        try {
            // Exceptions thrown during this call are contained here; failures the ad reports later
            // do not pass through this try.
            rewardVideo.showRewardVideoAd(this)
        } catch (e: Exception) {
            Log.e(TAG, "showRewardVideoAd 异常", e)
            ElnoToAd.trySendAdEventFromApplication(MainApplication.instance, "onVideoError")
            finish()
        }
    }

    override fun onDestroy() {
        // Clears the tracker only if it still points at this instance, so finishRewardHost cannot
        // reach a destroyed host and a newer host stays tracked.
        FullScreenAdHostTracker.detachRewardHost(this)
        super.onDestroy()
    }
}
